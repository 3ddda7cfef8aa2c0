/*
 * Registers four route handlers with the shared Router when the module's register() is called. Two
 * of them open a list screen directly. One opens an album's video list after checking the album
 * id, and one rebuilds a locked video from route values and shows the unlock dialog. Each handler
 * returns true when it takes the route; only the album-list route can return false, which declines
 * the route.
 */
package com.alvevel.cartoon.video;

import android.app.Activity;
import android.net.Uri;
import android.util.Pair;

import com.alvevel.cartoon.ui.AlbumListActivity;
import com.alvevel.cartoon.ui.CartoonListActivity;

import app.log.RouteParams;
import router.Router;

import base.core.module.api.ModuleRegistrar;

import java.net.URLDecoder;

public class CartoonRouteRegistrar implements ModuleRegistrar {
    @Override
    public void register() {
        registerRoutes();
    }

    private void registerRoutes() {
        Router.getInstance().register("/video/cartoonhome", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                CartoonListActivity.launcher.start(activity);
                return true;
            }
        });

        Router.getInstance().register("/daltenix/album/topic/list", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                AlbumListActivity.launcher.start(activity);
                return true;
            }
        });

        Router.getInstance().register("/video/list/:album_id", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                // An album id of 0 is taken as no album, so the handler declines and opens
                // nothing.
                long albumId = params.getLong("album_id");
                if (albumId == 0) {
                    return false;
                }

                // The title comes encoded in the route query, as openAlbumList builds it.
                String title = Uri.decode(params.getString("title"));
                // The history entry pairs the activity class name with the path without its query.
                // For example, album 42 records "/video/list/42".
                Router.getInstance().addHistory(new Pair<String, String>(AlbumVideoListActivity.class.getName(),
                        String.format("/video/list/%d", albumId)));
                // The original params are passed on unchanged, alongside the parsed id and the
                // decoded title.
                AlbumVideoListActivity.launch(activity, albumId, title, params);

                return true;
            }
        });

        Router.getInstance().register("/animationTV/lockPopWindow", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                // The dialog works on a new VideoItem built only from route values. It is marked
                // locked whatever the route says, so the dialog treats it as locked.
                final VideoItem item = new VideoItem();
                item.setTvId(params.getLong("tvId"));
                item.setTitle(params.getString("title"));
                String unlockRouter = null;
                // The cover and route decodes use separate try blocks. If the route decode throws,
                // unlockRouter stays null, which UnlockVideoAction ignores on
                // unlock-all.
                try {
                    item.setCover(URLDecoder.decode(params.getString("cover"), "utf-8"));
                    item.setMpCover(item.getCover());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    unlockRouter = URLDecoder.decode(params.getString("unlockroute"), "utf-8");
                    String mpPath = URLDecoder.decode(params.getString("mppath"), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Play count, tv id and title are read outside the try blocks, so they are set
                // even if a decode fails.
                item.setPlayTimes(params.getLong("playtimes"));
                item.setLocked(true);

                // The decoded unlock route, which may be null, goes to the action that handles the
                // dialog's unlock-all choice.
                UnlockVideoAction listener = new UnlockVideoAction(activity, unlockRouter);
                UnlockVideoDlg.show(activity, item, listener);
                return true;
            }
        });
    }
}
