/*
 * Registers two perusal routes on the shared Router when the module loads. The entry route hands
 * its whole parameter map to PerusalActivity. The transfer route reads level, sequence and
 * use_old, tags the detail page, and then opens a lesson in PerusalDetailActivity.
 */
package com.obvalia.daltenix.base.controller;

import android.app.Activity;
import android.util.Pair;

import com.obvalia.log.JsonMap;
import com.obvalia.daltenix.perusal.ui.PerusalActivity;
import com.obvalia.daltenix.perusal.ui.PerusalDetailActivity;

import module.ModuleLoader;
import router.Router;

public class PerusalRouteRegistrar implements ModuleLoader {
    @Override
    public void load() {
        Router.getInstance().register("/perusal/entry",
                new Router.RouteHandler(PerusalActivity.class) {
                    @Override
                    public boolean handle(Activity start, JsonMap parameters) {
                        PerusalActivity.startPerusalFromIntent(start, parameters);
                        return true;
                    }
                });
        Router.getInstance().register("/perusal/transfer",
                new Router.RouteHandler() {
                    @Override
                    public boolean handle(Activity start, JsonMap parameters) {
                        int level = parameters.getInt("level");
                        int sequence = parameters.getInt("sequence");
                        int useOld = parameters.getInt("use_old");

                        // A level of 0 ends the route as handled, without adding a page tag or
                        // opening a lesson.
                        if (level == 0) {
                            return true;
                        }

                        // The tag pairs the detail activity's class name with this route's tag,
                        // and it is added before the lesson starts.
                        Router.getInstance().addPageTag(new Pair<>(PerusalDetailActivity.class.getName(), parameters.getTag()));
                        // use_old works as a flag: only 1 becomes true, and 0, 2 or any other
                        // value becomes false.
                        PerusalDetailActivity.loadLesson(start, level, sequence, useOld == 1);
                        return true;
                    }
                });
    }
}
