/*
 * Runs background work one task at a time through a SerialExecutor wrapped around a
 * caller-supplied executor, and posts work to the main thread through a Handler bound to the main
 * Looper. getMainThreadExecutor exposes that posting as an Executor.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

public class DefaultTaskExecutor implements TaskExecutor {
    private final SerialExecutor serialExecutor;
    private final Handler mainHandler;
    private final Executor mainThreadExecutor;

    public DefaultTaskExecutor(Executor executor) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.mainThreadExecutor = new Executor() {
            public void execute(Runnable command) {
                DefaultTaskExecutor.this.postToMainThread(command);
            }
        };
        // Because the given executor is wrapped, tasks passed to executeOnBackground run in
        // submission order and never two at once, even when the executor is a pool.
        this.serialExecutor = new SerialExecutor(executor);
    }

    public SerialExecutor getSerialTaskExecutor() {
        return this.serialExecutor;
    }

    public Executor getMainThreadExecutor() {
        return this.mainThreadExecutor;
    }

    public void executeOnBackground(Runnable r) {
        this.serialExecutor.execute(r);
    }

    public void postToMainThread(Runnable r) {
        this.mainHandler.post(r);
    }
}
