package com.alvevel.overseas.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.overseas.app.SettingActivity;
import com.alvevel.reading.overseas.app.splash.NewUserSetAgeActivity;
import com.alvevel.reading.overseas.app.splash.SplashActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * FCM push: a message that reaches the app's messaging service is shown as a notification;
 * tapping it opens the splash, which (the app not yet running) keeps the route for the main tabs
 * to open once. A payload meant for another user opens nothing; each of two waiting messages opens
 * its own route.
 */
@RunWith(RobolectricTestRunner.class)
public class OverseasFCMServiceTest {
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
        // The helper is one per process: earlier tests' screens may still count as alive.
        for (String name : new String[]{"appInForeground", "targetActivityVisible", "activityCount", "pendingRoute"}) {
            Field field = FcmPushHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(FcmPushHelper.getInstance(), field.getType() == boolean.class ? false
                    : field.getType() == int.class ? (Object) 0 : null);
        }
        notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The tap intent of the notification that the message gives. */
    private Intent receive(Intent message) {
        Robolectric.buildService(OverseasFCMService.class, message).create().startCommand(0, 1);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        return shadowOf(shown.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void tappedMessageOpensItsRouteOnceTheAppIsUp() {
        Intent tap = receive(new Intent()
                .putExtra("google.message_id", "m-1")
                .putExtra("gcm.n.title", "New book")
                .putExtra("gcm.n.body", "Read it now")
                .putExtra("route", "/app/setting"));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("palfish_inter_channel", shown.getChannelId());
        assertEquals("New book", shadowOf(shown).getContentTitle().toString());
        assertEquals("Read it now", shadowOf(shown).getContentText().toString());
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        // The splash goes on with its own start.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        assertEquals(NewUserSetAgeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        Activity tabs = Robolectric.buildActivity(Activity.class).setup().get();
        FcmPushHelper.getInstance().openPendingRoute(tabs);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        FcmPushHelper.getInstance().openPendingRoute(tabs);
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void eachOfTwoWaitingMessagesOpensItsOwnRoute() throws Exception {
        receive(new Intent().putExtra("google.message_id", "m-3").putExtra("gcm.n.title", "First")
                .putExtra("route", "/user/collections"));
        // The notification id is the time in whole seconds: the second message comes a second later.
        long first = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == first) {
            Thread.sleep(10);
        }
        Robolectric.buildService(OverseasFCMService.class, new Intent().putExtra("google.message_id", "m-4")
                .putExtra("gcm.n.title", "Second").putExtra("route", "/user/products")).create().startCommand(0, 1);

        assertEquals("/user/collections", tap("First").getStringExtra("route"));
        assertEquals("/user/products", tap("Second").getStringExtra("route"));
    }

    /** The intent that tapping the notification with this title starts. */
    private Intent tap(String title) throws PendingIntent.CanceledException {
        shadowOf(notifications).getAllNotifications().stream()
                .filter(shown -> title.equals(shadowOf(shown).getContentTitle().toString())).findFirst().get()
                .contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void payloadForAnotherUserOpensNothing() {
        Intent tap = receive(new Intent()
                .putExtra("google.message_id", "m-2")
                .putExtra("gcm.n.title", "Hi")
                .putExtra("data", "{\"mid\":424242,\"route\":\"/app/setting\"}"));

        Activity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        shadowOf(splash).getNextStartedActivity();

        Activity tabs = Robolectric.buildActivity(Activity.class).setup().get();
        FcmPushHelper.getInstance().openPendingRoute(tabs);
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }
}
