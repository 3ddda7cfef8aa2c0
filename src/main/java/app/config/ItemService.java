package app.config;

import app.study.callback.LifecycleHandler;
import app.study.callback.ResultCallback;

/**
 * Both calls take an item id, and results arrive through cb.
 */
public interface ItemService extends LifecycleHandler {

    void redeem(long id, ResultCallback cb);

    void query(long id, ResultCallback cb);
}
