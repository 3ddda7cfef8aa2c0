/*
 * Registers the path patterns of this module with the shared Router singleton when load() is
 * called, and maps each path and its JsonMap parameters to the launch of one screen. Handlers that
 * need an id read it from the map under the placeholder's name. They return false when the id is
 * 0, which leaves the route unhandled. Otherwise they record a pending route, pairing the target
 * activity class name with the map's tag, before starting the activity, and then return true. The
 * two handlers built with an activity class launch directly and record no pending route. None of
 * these paths resolve until load() has run.
 */
package com.obvalia.daltenix.base.controller;

import android.app.Activity;
import android.util.Pair;

import com.obvalia.log.JsonMap;
import com.obvalia.daltenix.detail.ui.ProductDetailActivity;
import com.obvalia.daltenix.learn.ui.click.DalteNixClickListenerActivity;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.daltenix.learn.ui.reading.DalteNixReadingActivity;
import com.obvalia.daltenix.list.ui.BookDifficultyListActivity;
import com.obvalia.daltenix.ralveno.ui.RalveNoActivity;

import module.ModuleLoader;
import router.Router;

public class DalteNixRouteLoader implements ModuleLoader {

    private void registerRoutes() {
        // Passes the whole map to the list screen with no parameter check, so this route always
        // reports handled.
        Router.getInstance().register("/daltenix/product/booklist", new Router.RouteHandler(BookDifficultyListActivity.class) {
            @Override
            public boolean handle(Activity activity, JsonMap jsonMap) {
                BookDifficultyListActivity.launch(activity, jsonMap);
                return true;
            }
        });

        Router.getInstance().register("/daltenix/product/:product_id", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, JsonMap jsonMap) {
                // A product_id of 0 counts as absent, and the false result tells the router this
                // handler did not take the route.
                long productId = jsonMap.getLong("product_id");
                if (productId == 0) {
                    return false;
                }
                // Only view equal to "detail" opens the detail screen, which gets just the id. Any
                // other view, or none, opens the listener screen through startReading with the
                // full map. Example: product_id=42 with view=detail gives
                // ProductDetailActivity.start(activity, 42).
                if ("detail".equals(jsonMap.getString("view"))) {
                    // The pending route is added before the activity is started, so the pair is
                    // already recorded when the launch begins.
                    Router.getInstance().addPendingRoute(new Pair<String, String>(ProductDetailActivity.class.getName(), jsonMap.getTag()));
                    ProductDetailActivity.start(activity, productId);
                } else {
                    Router.getInstance().addPendingRoute(new Pair<String, String>(DalteNixListenerActivity.class.getName(), jsonMap.getTag()));
                    DalteNixListenerActivity.startReading(activity, jsonMap);
                }
                return true;
            }
        });
        // Requires book_id, but the detail branch launches with product_id instead.
        Router.getInstance().register("/daltenix/product_official/:book_id", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, JsonMap jsonMap) {
                long bookId = jsonMap.getLong("book_id");
                if (bookId == 0) {
                    return false;
                }
                // Both conditions must hold. With view=detail, book_id=7 and product_id=0, the
                // code falls through to the listener screen via startWithParam.
                if ("detail".equals(jsonMap.getString("view"))
                        && jsonMap.getLong("product_id") != 0) {
                    Router.getInstance().addPendingRoute(new Pair<String, String>(ProductDetailActivity.class.getName(), jsonMap.getTag()));
                    ProductDetailActivity.start(activity, jsonMap.getLong("product_id"));

                } else {
                    Router.getInstance().addPendingRoute(new Pair<String, String>(DalteNixListenerActivity.class.getName(), jsonMap.getTag()));
                    DalteNixListenerActivity.startWithParam(activity, jsonMap);
                }
                return true;
            }
        });
        // Opens the click-reading screen with the full map once book_id is non-zero.
        Router.getInstance().register("/daltenix/click_read/:book_id", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, JsonMap jsonMap) {
                long bookId = jsonMap.getLong("book_id");
                if (bookId == 0) {
                    return false;
                }
                Router.getInstance().addPendingRoute(new Pair<String, String>(DalteNixClickListenerActivity.class.getName(), jsonMap.getTag()));
                DalteNixClickListenerActivity.start(activity, jsonMap);
                return true;
            }
        });

        // The record path opens the reading activity, not the listener, once book_id is non-zero.
        Router.getInstance().register("/daltenix/product/record/:book_id", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, JsonMap jsonMap) {
                long bookId = jsonMap.getLong("book_id");
                if (bookId == 0) {
                    return false;
                }
                Router.getInstance().addPendingRoute(new Pair<String, String>(DalteNixReadingActivity.class.getName(), jsonMap.getTag()));
                DalteNixReadingActivity.start(activity, jsonMap);

                return true;
            }
        });

        // The :period segment is never read. openByRoute receives only the activity, so every
        // period opens the same screen.
        Router.getInstance().register("/daltenix/product/show/:period", new Router.RouteHandler(RalveNoActivity.class) {
            @Override
            public boolean handle(Activity activity, JsonMap jsonMap) {
                RalveNoActivity.openByRoute(activity);
                return true;
            }
        });
        // Unlike /daltenix/product/:product_id, this path ignores view and always opens the detail
        // screen.
        Router.getInstance().register("/daltenix/product/detail/:product_id", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, JsonMap jsonMap) {
                long productId = jsonMap.getLong("product_id");
                if (productId == 0) {
                    return false;
                }
                Router.getInstance().addPendingRoute(new Pair<String, String>(ProductDetailActivity.class.getName(), jsonMap.getTag()));
                ProductDetailActivity.start(activity, productId);
                return true;
            }
        });
    }

    /**
     * Routes are registered only here, so paths under /daltenix stay unmatched until the module
     * loader invokes load().
     */
    @Override
    public void load() {
        this.registerRoutes();
    }
}
