/*
 * Registers the route that opens the main screen, forwarding its action parameter.
 */
package com.alvevel.reading.overseas.app;

import android.app.Activity;

import com.alvevel.reading.overseas.app.main.MainActivity;
import com.obvalia.log.JsonMap;

import module.ModuleLoader;
import router.Router;

public class MainModule implements ModuleLoader {


    private void registerRoutes() {
        Router.getInstance().register("/daltenix/main", new Router.RouteHandler(MainActivity.class) {
            @Override
            public boolean handle(Activity context, JsonMap params) {
                // The action string is passed through unchanged and may be null when the route
                // omits it.
                String action = params.getString("action");
                MainActivity.Companion.openWithAction(context, action);
                return true;
            }
        });
    }

    @Override
    public void load() {
        registerRoutes();
    }


}
