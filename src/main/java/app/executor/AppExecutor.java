/*
 * Supplies the arch components task executor. Disk work runs on a fixed pool of four threads named
 * arch_disk_io_0, arch_disk_io_1 and so on. Main-thread work is posted to a Handler on the main
 * looper, which is created once on first use and made asynchronous where possible, falling back to
 * an ordinary Handler.
 */
package app.executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.executor.TaskExecutor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AppExecutor extends TaskExecutor {

    private final ExecutorService diskExecutor;

    private volatile Handler mainHandler;
    private final Object lock = new Object();
    public AppExecutor() {
        diskExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            private final AtomicInteger mThreadId = new AtomicInteger(0);
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("arch_disk_io_" + mThreadId.getAndIncrement());
                return thread;
            }
        });
    }
    /**
     * On API 28 and up the public factory is used. Otherwise the (Looper, Callback, boolean)
     * constructor is invoked with async set to true, and any reflection failure ends in a plain
     * synchronous Handler.
     */
    private static Handler createMainHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return AsyncHandlerFactory.createAsync(looper);
        }

        // before API 28 the async Handler constructor is hidden, so reach it by reflection
        try {
            Constructor<Handler> constructor =
                    Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class,
                            boolean.class);
            return constructor.newInstance(looper, null, true);
        } catch (IllegalAccessException ignored) {
        } catch (InstantiationException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (InvocationTargetException ignored) {
        }
        return new Handler(looper);
    }

    private static class AsyncHandlerFactory {
        public static Handler createAsync(Looper looper) {
            return Handler.createAsync(looper);
        }
    }
    @Override
    public void executeOnDiskIO(Runnable runnable) {
        diskExecutor.execute(runnable);
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        // Uses double-checked locking: the volatile field lets threads skip the lock once it is
        // set, and the second check inside the lock stops two racing callers from each creating a
        // Handler.
        if (mainHandler == null) {

            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = createMainHandler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(runnable);
    }
}
