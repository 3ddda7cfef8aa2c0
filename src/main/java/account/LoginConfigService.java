package account;

import com.alvevel.business.ConfigService;

/**
 * The login module's config ("/login/config"): the app registers its LoginConfig here.
 */
public class LoginConfigService extends ConfigService {
}
