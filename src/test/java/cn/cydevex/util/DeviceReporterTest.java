package cn.cydevex.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import app.util.SdkGlobals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * Device-info report: the device's fields go to /stat/report_device_info with the notification
 * state added, and the copy is kept for the resend on return to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceReporterTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
    }

    @Test
    public void reportReachesTheServerWithThePushState() throws Exception {
        JSONObject info = new JSONObject();
        info.put("device", new JSONObject().put("model", "robolectric"));

        DeviceReporter.reportDevice(info);
        JsonObject device = null;
        for (int i = 0; i < 100 && device == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // The app's start-up reports the device too; this is the report sent here.
            synchronized (server.store()) {
                for (JsonObject report : server.store().deviceReports) {
                    JsonObject sent = report.getAsJsonObject("device");
                    if (sent != null && "robolectric".equals(sent.get("model").getAsString())) {
                        device = sent;
                    }
                }
            }
        }

        assertNotNull(device);
        assertTrue(device.has("push_enabled"));
        String saved = SdkGlobals.getEngine().getPreferences().getString("dinfo", "");
        assertTrue(saved, saved.contains("push_enabled"));
    }
}
