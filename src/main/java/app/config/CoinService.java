/*
 * Declares a lifecycle-aware service that returns a coin count for an id and syncs that count
 * asynchronously through a result callback.
 */
package app.config;

import app.study.callback.LifecycleHandler;
import app.study.callback.ResultCallback;

public interface CoinService extends LifecycleHandler {

    long getCoins(long id);

    void sync(long id, ResultCallback cb);
}
