/*
 * Adds nothing to ConfigService; all behaviour comes from the parent class.
 */
package app.study;

import com.alvevel.business.ConfigService;

public class ReadingConfigService extends ConfigService {

}
