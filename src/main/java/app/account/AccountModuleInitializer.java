/*
 * Sets up the account module: it requests the "country" online resource, then registers an
 * AccountRouteLoader under the "account" key in ControllerRegistry.
 */
package app.account;

import com.alvevel.business.util.onlineconfig.OnlineResourceManager;

import app.module.ControllerRegistry;
import app.study.callback.Initializer;

public class AccountModuleInitializer implements Initializer {

  @Override
  public void initialize() {
    OnlineResourceManager.getInstance().requestResource("country");

    ControllerRegistry.getInstance().register("account", new AccountRouteLoader());
  }
}
