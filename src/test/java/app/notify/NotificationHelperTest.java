package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notifications go out on the app's channels: high-priority ones on the high channel. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void highPriorityNotificationIsPostedOnTheHighChannel() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationHelper.createChannels(context, "reading", "Reading");
        NotificationHelper.notifyNormal(context, android.R.drawable.ic_dialog_info, "New book", 7,
                "A new picture book is out", null, null, null, false, true);

        Notification notification = shadowOf(manager).getNotification(7);
        assertNotNull(notification);
        assertEquals("h.reading.h", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("h.reading.h"));
        assertEquals("New book", shadowOf(notification).getContentTitle().toString());
        assertEquals("A new picture book is out", shadowOf(notification).getContentText().toString());
    }
}
