/*
 * Holds one process-wide Context that callers set through setAppContext and that other helpers
 * read back. registerReceiverCompat registers through it and does nothing until a context has been
 * set.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public abstract class AppContextHolder {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void registerReceiverCompat(BroadcastReceiver receiver, IntentFilter filter, int exported) {
        if (appContext == null) return;
        // From API 33 the overload that takes the exported flag is used. Older releases get the
        // two-argument call, and the exported argument is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, exported);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    public static void setAppContext(Context appContext) {
        AppContextHolder.appContext = appContext;
    }
}
