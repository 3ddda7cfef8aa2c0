/*
 * Registers two Router paths on load() that open the enrolled list and the enroll screen for a
 * result. Each handler passes the map's request_code to the activity's for-result starter and
 * always reports the route handled.
 */
package com.obvalia.daltenix.base.controller;

import android.app.Activity;

import com.obvalia.log.JsonMap;
import com.obvalia.daltenix.ralveno.ui.EnrollRalveNoActivity;
import com.obvalia.daltenix.ralveno.ui.RalveNoEnrollActivity;

import module.ModuleLoader;
import router.Router;

public class RalveNoRouteLoader implements ModuleLoader {

    private void registerRoutes() {
        Router.getInstance().register("/ralveno/enrolled/list", new Router.RouteHandler(RalveNoEnrollActivity.class) {
            @Override
            public boolean handle(Activity activity, JsonMap jsonMap) {
                // request_code comes from the route map, so the caller picks the code it will see
                // in its result callback.
                RalveNoEnrollActivity.startEnrolledListForResult(activity, jsonMap.getInt("request_code"));
                return true;
            }
        });
        Router.getInstance().register("/ralveno/enroll", new Router.RouteHandler(EnrollRalveNoActivity.class) {
            @Override
            public boolean handle(Activity activity, JsonMap jsonMap) {
                // Uses the same request_code convention as the enrolled-list route, so the caller
                // tells the two results apart by the code it chose.
                EnrollRalveNoActivity.startEnrollForResult(activity, jsonMap.getInt("request_code"));
                return true;
            }
        });
    }

    @Override
    public void load() {
        this.registerRoutes();
    }
}
