package config;

import com.alvevel.business.ConfigService;

/**
 * The commodity actions config ("/commodity/config/action"): the app registers its
 * CommodityActionConfig here and the commodity screens read it.
 */
public class ActionService extends ConfigService {
}
