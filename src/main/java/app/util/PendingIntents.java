/*
 * Builds activity, broadcast and service PendingIntents, adding FLAG_IMMUTABLE to the caller's
 * flags on API 31 (S) and above and passing the flags unchanged on older versions.
 */
package app.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public abstract class PendingIntents {
    public static PendingIntent createActivityIntent(Context context, int requestCode, Intent intent, int flags) {
        // On API 31 and up the platform requires an explicit mutability flag, so immutability is
        // always ORed in; the caller's other flags are kept.
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            return PendingIntent.getActivity(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        }

        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    public static PendingIntent createBroadcastIntent(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        }

        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    /**
     * Checks API levels from newest down: immutable foreground service, plain foreground service,
     * then a regular service.
     */
    public static PendingIntent createForegroundServiceIntent(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        }

        // API 26 to 30 use getForegroundService; API 25 and lower use getService.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        }

        return PendingIntent.getService(context, requestCode, intent, flags);
    }
}
