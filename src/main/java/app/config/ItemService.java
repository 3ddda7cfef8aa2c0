/*
 * Declares a lifecycle-aware service that follows or unfollows an id and reports each outcome
 * through a result callback.
 */
package app.config;

import app.study.callback.LifecycleHandler;
import app.study.callback.ResultCallback;

public interface ItemService extends LifecycleHandler {

    void unfollow(long id, ResultCallback cb);

    void follow(long id, ResultCallback cb);
}
