/*
 * Registers a CommodityRouteRegistrar with ControllerRegistry under the "commodity" key when
 * initialize() runs.
 */
package app.commodity;

import app.module.ControllerRegistry;
import app.study.callback.Initializer;

public class CommodityModuleLoader implements Initializer {
    @Override
    public void initialize() {
        //注册路由
        ControllerRegistry.getInstance().register("commodity", new CommodityRouteRegistrar());
    }
}
