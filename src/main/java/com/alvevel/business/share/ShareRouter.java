/*
 * Registers the "/share/palfish" route when the module loads. The handler treats a "type" of 1 as
 * custom text, passes "content" unchanged to `PalFishShareActivity.startShareActivity`, and always
 * reports the route as handled.
 */
package com.alvevel.business.share;

import android.app.Activity;

import com.obvalia.log.JsonMap;
import module.ModuleLoader;
import router.Router;

public class ShareRouter implements ModuleLoader {
    private void registerRoute() {
        Router.getInstance().register("/share/palfish", new Router.RouteHandler(PalFishShareActivity.class) {
            @Override
            public boolean handle(Activity activity, JsonMap data) {
                boolean withCustomText = data.getInt("type") == 1;
                Object shareContent = data.getValue("content");
                PalFishShareActivity.startShareActivity(activity, shareContent, withCustomText);
                return true;
            }
        });
    }

    @Override
    public void load() {
        registerRoute();
    }
}
