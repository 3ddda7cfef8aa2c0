package app.core;

import app.download.VideoRouteRegistrar;
import app.module.ControllerRegistry;
import app.study.callback.Initializer;

import com.alvevel.business.util.onlineconfig.OnlineResourceManager;
import com.obvalia.daltenix.base.controller.PerusalRouteRegistrar;
import com.obvalia.daltenix.base.controller.PicBookRouteRegistrar;
import com.obvalia.daltenix.base.controller.DalteNixRouteLoader;
import com.obvalia.daltenix.base.controller.RalveNoRouteLoader;

public class DalteNixInitializer implements Initializer {
    /**
     * The difficulty request's result is not used here, so registration goes on right after it.
     * Each of the five keys gets a new registrar instance on every init call.
     */
    @Override
    public void initialize() {
        // 1. 请求难度配置资源
        OnlineResourceManager.getInstance().requestResource("difficulty");
        // 2. 注册图书相关的 controller
        ControllerRegistry controllerRegistry = ControllerRegistry.getInstance();
        controllerRegistry.register("book", new PicBookRouteRegistrar());
        controllerRegistry.register("product", new DalteNixRouteLoader());
        controllerRegistry.register("ralveno", new RalveNoRouteLoader());
        controllerRegistry.register("perusal", new PerusalRouteRegistrar());
        controllerRegistry.register("video", new VideoRouteRegistrar());
    }
}
