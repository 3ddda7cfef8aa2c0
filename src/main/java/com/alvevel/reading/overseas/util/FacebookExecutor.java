/*
 * Hands each task to the shared AsyncTask thread pool wrapped in SafeRunnable, so an Exception
 * from a task is caught and reported; one static instance is shared.
 */
package com.alvevel.reading.overseas.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public class FacebookExecutor implements Executor {

    private static final FacebookExecutor sFacebookExecutor;

    static {
        sFacebookExecutor = new FacebookExecutor();
    }

    public static FacebookExecutor getInstance() {
        return FacebookExecutor.sFacebookExecutor;
    }

    public void execute(final Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new SafeRunnable(runnable));
    }
}
