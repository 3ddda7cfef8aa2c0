/*
 * Looks up a named private SharedPreferences file off the calling thread. The lookup is wrapped in
 * a FutureTask on one shared single-thread executor, so loads run one at a time in the order they
 * are submitted.
 */
package app.trace;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Loads SharedPreferences.
 */
class PrefsLoader {
     /**
      * With one worker thread, a slow load delays every load queued after it.
      */
     private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Returns at once; calling get() on the Future blocks until the preferences are loaded.
     */
    Future loadPrefs(Context context, String name) {
        PrefsTask task = new PrefsTask(context, name);
        FutureTask<SharedPreferences> future = new FutureTask<>(task);
        executor.execute(future);
        return future;
    }

    private static class PrefsTask implements Callable {
        private final Context context;
        private final String name;

        PrefsTask(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        @Override
        public SharedPreferences call() {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }
}
