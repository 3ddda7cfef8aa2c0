package com.obvalia.daltenix.learn.ui.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.core.ResourceIdsNine;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The rate prompt: with the online switch on, the first call only arms it, the next shows it; two
 * stars lead to the feedback e-mail.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleRateAlertDlgTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void lowRatingOpensTheFeedbackEmail() throws Exception {
        OnlineConfig config = OnlineConfig.getInstance();
        // a config newer than the one the app holds (an earlier test may have updated it)
        Field version = OnlineConfig.class.getDeclaredField("mVersion");
        version.setAccessible(true);
        JsonObject served = server.store().data.getAsJsonObject("onlineconfig");
        served.getAsJsonObject("config").addProperty("showRateAlert_android", true);
        served.addProperty("version", version.getInt(config) + 1);
        Field pending = OnlineConfig.class.getDeclaredField("mUpdateTask");
        pending.setAccessible(true);
        pending.set(config, null);
        config.update();
        TestAppHolder.waitFor(() -> config.getBoolean("showRateAlert_android", false));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GoogleRateAlertDlg.show(activity);
        assertNull(activity.findViewById(ResourceIdsNine.rateStar2));
        GoogleRateAlertDlg.show(activity);
        activity.findViewById(ResourceIdsNine.rateStar2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
