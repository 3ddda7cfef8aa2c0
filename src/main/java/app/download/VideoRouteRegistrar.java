/*
 * Module loader that, when load() runs, registers two route handlers on the Router singleton. One
 * opens the cartoon player from parameters in the route's JsonMap; the other passes the whole map
 * to the all-categories screen.
 */
package app.download;

import android.app.Activity;
import android.text.TextUtils;

import com.alvevel.cartoon.CartoonPlayerActivity;
import com.alvevel.cartoon.audio.ui.CartoonAllCategoriesActivity;
import com.obvalia.log.JsonMap;

import java.net.URLDecoder;

import module.ModuleLoader;
import router.Router;

public class VideoRouteRegistrar implements ModuleLoader {
    private void registerRoutes() {
        Router.getInstance().register("/newvideo/player", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity currentActivity, JsonMap jsonMap) {
                // Any exception from reading a key, decoding or starting the activity is printed
                // and swallowed, so a malformed route does not throw into the router.
                try {
                    long id = jsonMap.getLong("multimedia_id");
                    long albumId = jsonMap.getLong("tag_id");
                    String videoTitle = jsonMap.getString("title");
                    String videoUrl = jsonMap.getString("url");

                    // Decoding is skipped for null or empty values, since decode would throw on
                    // null; a value such as "a%20b" decodes to "a b".
                    if (!TextUtils.isEmpty(videoUrl)) {
                        videoUrl = URLDecoder.decode(videoUrl, "utf-8");
                    }

                    if (!TextUtils.isEmpty(videoTitle)) {
                        videoTitle = URLDecoder.decode(videoTitle, "utf-8");
                    }

                    CartoonPlayerActivity.start(currentActivity, id, albumId, 0, 0,
                        videoTitle, videoUrl);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reports the route as handled even when the try block failed.
                return true;
            }
        });

        Router.getInstance().register("/daltenix/fm/category/list", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity currentActivity, JsonMap jsonMap) {
                CartoonAllCategoriesActivity.Companion.start(currentActivity, jsonMap);
                return true;
            }
        });
    }

    @Override
    public void load() {
        registerRoutes();
    }
}
