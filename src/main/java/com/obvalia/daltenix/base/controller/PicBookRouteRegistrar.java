/*
 * Registers the picture-book home, detail, difficulty-list, search, VIP-topic and daily-reading
 * routes on the shared Router when the module loads. Each handler reads what it needs from the
 * route's JsonMap and passes it to a static launcher on the target activity. Every route except
 * /daltenix/home gives RouteHandler a class. Every handler returns true except the book detail
 * handler, which returns false for a zero book id.
 */
package com.obvalia.daltenix.base.controller;

import android.app.Activity;
import android.net.Uri;

import com.obvalia.log.JsonMap;
import com.obvalia.daltenix.base.ui.SearchBookAndUserActivity;
import com.obvalia.daltenix.base.ui.SearchBookAndUserMoreActivity;
import com.obvalia.daltenix.daily.DailyLearnActivity;
import com.obvalia.daltenix.daily.LevelBookListActivity;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.list.ui.BookDifficultyListActivity;
import com.obvalia.daltenix.main.BookLibraryActivity;
import com.obvalia.daltenix.vip.ui.VipBookTopicDetailActivity;
import com.obvalia.daltenix.vip.ui.VipBookTopicListActivity;

import module.ModuleLoader;
import router.Router;

public class PicBookRouteRegistrar implements ModuleLoader {
    @Override
    public void load() {
        // load only delegates to registerRoutes, and every register call below goes to the same
        // Router singleton.
        registerRoutes();
    }

    private void registerRoutes() {
        Router.getInstance().register("/daltenix/home",
                new Router.RouteHandler() {
                    @Override
                    public boolean handle(Activity start, JsonMap parameters) {
                        BookLibraryActivity.Launcher.launch(start);
                        return true;
                    }
                });

        // The detail launchers of DalteNixDetailActivity all route here.
        Router.getInstance().register("/picturebook/detail/:book_id",
                new Router.RouteHandler(DalteNixDetailActivity.class) {
                    @Override
                    public boolean handle(Activity start, JsonMap parameters) {
                        // A book_id of 0 makes the handler return false and open nothing, so
                        // /picturebook/detail/0 is not handled here. Any nonzero id, including a
                        // negative one, goes on to openByRoute.
                        if (parameters.getLong("book_id") == 0) {
                            return false;
                        }
                        // The whole parameter map is passed on, not just book_id, so any other
                        // route values also reach the detail screen's launcher.
                        DalteNixDetailActivity.openByRoute(start, parameters);
                        return true;
                    }
                });

        // ":level_id" is a path parameter. This route and /daltenix/difficulty/list both hand
        // the whole parameter map to BookDifficultyListActivity.launch.
        Router.getInstance().register("/daltenix/list/:level_id",
                new Router.RouteHandler(BookDifficultyListActivity.class) {
                    @Override
                    public boolean handle(Activity start, JsonMap parameters) {
                        // For example, /daltenix/list/7 arrives here with level_id 7 in the map,
                        // and BookDifficultyListActivity reads it from there.
                        BookDifficultyListActivity.launch(start, parameters);
                        return true;
                    }
                });

        Router.getInstance().register("/daltenix/difficulty/list",
                new Router.RouteHandler(BookDifficultyListActivity.class) {
                    @Override
                    public boolean handle(Activity start, JsonMap parameters) {
                        BookDifficultyListActivity.launch(start, parameters);
                        return true;
                    }
                });

        Router.getInstance().register("/daltenix/search",
                new Router.RouteHandler(SearchBookAndUserActivity.class) {
                    @Override
                    public boolean handle(Activity start, JsonMap parameters) {
                        // This handler ignores its parameters and opens the search screen with
                        // only the starting activity.
                        SearchBookAndUserActivity.openByRoute(start);
                        return true;
                    }
                });

        // Both "more" routes read search_word, URI-decoded, and differ only in opening book search
        // or user search.
        Router.getInstance().register("/daltenix/search/book/more",
                new Router.RouteHandler(SearchBookAndUserMoreActivity.class) {
                    @Override
                    public boolean handle(Activity start, JsonMap parameters) {
                        // Uri.decode turns percent-escapes back into characters, so a search_word
                        // of cat%20book is passed on as "cat book".
                        SearchBookAndUserMoreActivity.openBookSearch(start, Uri.decode(parameters.getString("search_word")));
                        return true;
                    }
                });

        Router.getInstance().register("/daltenix/search/user/more",
                new Router.RouteHandler(SearchBookAndUserMoreActivity.class) {
                    @Override
                    public boolean handle(Activity start, JsonMap parameters) {
                        SearchBookAndUserMoreActivity.openUserSearch(start, Uri.decode(parameters.getString("search_word")));
                        return true;
                    }
                });


        Router.getInstance().register("/daltenix/vip/list/:topic_id",
                new Router.RouteHandler(VipBookTopicDetailActivity.class) {
                    @Override
                    public boolean handle(Activity start, JsonMap parameters) {
                        // topic_id is read as a long, and pic and route are read as strings. The
                        // whole map is also passed, so the launcher gets those values both as
                        // arguments and inside parameters.
                        VipBookTopicDetailActivity.launchWithRoute(start, parameters.getLong("topic_id"),
                                parameters.getString("pic"), parameters.getString("route"), parameters);
                        return true;
                    }
                });

        Router.getInstance().register("/daltenix/vip/topic/list",
                new Router.RouteHandler(VipBookTopicListActivity.class) {
                    @Override
                    public boolean handle(Activity start, JsonMap parameters) {
                        // The topic list route takes no parameters.
                        VipBookTopicListActivity.start(start);
                        return true;
                    }
                });
        Router.getInstance().register("/dailyread/levelDetail",
                new Router.RouteHandler(VipBookTopicListActivity.class) {
                    @Override
                    public boolean handle(Activity start, JsonMap parameters) {
                        // level is read as an int and passed on with no range check, so any value,
                        // including 0, reaches LevelBookListActivity.
                        int level = parameters.getInt("level");
                        LevelBookListActivity.Companion.start(start, level);
                        return true;
                    }
                });
        Router.getInstance().register("/dailyread/listHome",
                new Router.RouteHandler(VipBookTopicListActivity.class) {
                    @Override
                    public boolean handle(Activity start, JsonMap parameters) {
                        // forceShowDiff is the inverse of fromNative, which defaults to false. A
                        // route with no fromNative therefore forces it on, and fromNative=true
                        // turns it off.
                        boolean forceShowDiff = !parameters.getBoolean("fromNative", false);
                        String  channel = parameters.getString("channel");
                        // The first and third booleans are fixed at true and false. Only
                        // forceShowDiff and channel change from one route to another.
                        DailyLearnActivity.Launcher.start(start, true, forceShowDiff, false,channel);
                        return true;
                    }
                });

    }
}
