/*
 * Routes Runnables to one of three places: the process-wide AsyncTask thread pool, the main
 * thread, or one long-lived background thread named NormalThread. Each task is wrapped in
 * SafeRunnable before it is handed off. Tasks posted to NormalThread run one at a time, in the
 * order they were posted.
 */
package com.alvevel.business.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 业务代码中，尽量不要直接用new Thread, 优先使用ThreadHelper来执行
 * 优点：
 * 1.使用AsyncTask线程池，避免每次都创建新线程
 * 2.runOnMainThread 直接把任务切到主线程执行
 * 3.runOnNormalThread 在同一个常驻的后台线程上顺序执行
 */
public abstract class ThreadHelper {

    /**
     * Created once, when normalThreadHandler is initialized with the class, so the whole process
     * shares a single HandlerThread whose looper is not quit here.
     */
    private static class NormalThreadHandler {
        private final Handler handler;

        public Handler getHandler() {
            return handler;
        }

        private NormalThreadHandler() {
            HandlerThread handlerThread =
                    new HandlerThread("NormalThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    private static final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    private static final Handler normalThreadHandler =
            new NormalThreadHandler().getHandler();

    /**
     * 这个线程池,一个进程只有一份,切勿随意调用Shutdown
     */
    private static final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * Exception-Safe Thread Helper
     */
    public static void execute(final Runnable runnable) {
        try {
            executor.execute(new SafeRunnable(runnable));
        } catch (Exception exception) {
            ErrorReporter.INSTANCE.report(exception);
        }
    }

    /**
     * 强制运行在主线程
     *
     * @param command 指定执行的 Runnable
     */
    public static void runOnMainThread(Runnable command) {
        mainHandler.post(new SafeRunnable(command));
    }

    /**
     * 运行在常驻的 NormalThread 线程上
     *
     * @param command 指定执行的 Runnable
     */
    public static void runOnNormalThread(Runnable command) {
        normalThreadHandler.post(new SafeRunnable(command));
    }
}
