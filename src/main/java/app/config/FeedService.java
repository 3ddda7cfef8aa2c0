/*
 * Declares a lifecycle-aware feed service: callers page through the feed by cursor and length with
 * a callback, check whether it is ready, show it in an Activity, and read its last-update time and
 * mode.
 */
package app.config;

import android.app.Activity;

import app.study.callback.LifecycleHandler;
import app.study.callback.ResultCallback;

public interface FeedService extends LifecycleHandler {

    void requestFeed(int cursor, int len, ResultCallback cb);

    boolean isReady();

    void showFeed(Activity activity);

    long getLastUpdate();

    int getMode();
}
