package com.obvalia.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work unit: doInBackground runs on the shared executor, onPostExecute on the main
 * thread afterwards unless the unit was cancelled. Units wait in a priority queue; a higher
 * priority starts first.
 */
public abstract class ThreadPool {
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAX_POOL_SIZE = 128;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService sExecutor;

    private final int mPriority;
    private volatile boolean mCancelled;
    private Future<?> mFuture;

    public ThreadPool() {
        this(0);
    }

    public ThreadPool(int priority) {
        mPriority = priority;
    }

    public static synchronized ExecutorService getExecuterService() {
        if (sExecutor == null) {
            final AtomicInteger count = new AtomicInteger(1);
            sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable runnable) {
                            return new Thread(runnable, "ThreadPool #" + count.getAndIncrement());
                        }
                    }) {
                @Override
                protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
                    return new ComparableFutureTask(callable, 0);
                }

                @Override
                protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
                    int priority = runnable instanceof Priority ? ((Priority) runnable).getPriority() : 0;
                    return new ComparableFutureTask(java.util.concurrent.Executors.callable(runnable, value), priority);
                }

                @Override
                public void execute(Runnable command) {
                    super.execute(command instanceof ComparableFutureTask ? command : newTaskFor(command, null));
                }
            };
        }
        return sExecutor;
    }

    protected abstract void doInBackground();

    protected abstract void onPostExecute();

    public void execute() {
        mCancelled = false;
        mFuture = getExecuterService().submit(new PriorityRunnable());
    }

    public void cancel() {
        mCancelled = true;
        if (mFuture != null) {
            mFuture.cancel(false);
        }
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    private class PriorityRunnable implements Runnable, Priority {
        @Override
        public int getPriority() {
            return mPriority;
        }

        @Override
        public void run() {
            if (mCancelled) {
                return;
            }
            doInBackground();
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mCancelled) {
                        onPostExecute();
                    }
                }
            });
        }
    }
}
