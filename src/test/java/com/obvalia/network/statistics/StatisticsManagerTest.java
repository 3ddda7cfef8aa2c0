package com.obvalia.network.statistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alvevel.business.app.TestAppHolder;
import com.google.gson.JsonObject;
import com.obvalia.network.HttpEngine;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * Request statistics, as the start-up starts them: the HTTP engine's response times are counted
 * per API and the counts of each window are reported to the statistics service.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {
    private final StubServer server = LocalServerAddressPlugin.server();

    private boolean serverGotStatisticsOf(String api) {
        synchronized (server.store()) {
            for (JsonObject event : server.store().events) {
                if ("/rtc/multi/room/report/statistics".equals(event.get("path").getAsString())
                        && event.toString().contains(api)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void responseTimesAreCountedAndReported() throws Exception {
        TestAppHolder.setUp();
        Application app = RuntimeEnvironment.getApplication();
        JSONObject body = new JSONObject();
        body.put("product", app.getPackageName() + "_android");
        assertTrue(HttpEngine.getInstance().httpPost("/appconfig/feature_check/list", body)._succ);

        for (int i = 0; i < 200 && !serverGotStatisticsOf("/appconfig/feature_check/list"); i++) {
            Thread.sleep(25);
            // The counts of a window are handed over every 60 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(serverGotStatisticsOf("/appconfig/feature_check/list"));
    }
}
