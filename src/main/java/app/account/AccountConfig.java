/*
 * Empty subclass of ConfigService that adds no members of its own.
 */
package app.account;

import com.alvevel.business.ConfigService;

public class AccountConfig extends ConfigService {
}
