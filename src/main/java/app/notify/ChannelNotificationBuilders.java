/*
 * Creates a notification builder bound to a channel id; that constructor exists only on API 26 and
 * later, so callers gate on the SDK version.
 */
package app.notify;

import android.app.Notification;
import android.content.Context;

public abstract class ChannelNotificationBuilders {
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
