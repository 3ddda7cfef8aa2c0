/*
 * Contract for running work on a serial background executor or handing it to a main-thread
 * Executor.
 */
package app.concurrent;

import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

public interface TaskExecutor {
    SerialExecutor getSerialTaskExecutor();

    Executor getMainThreadExecutor();

    void executeOnBackground(Runnable runnable);
}
