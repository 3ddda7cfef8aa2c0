package com.alvevel.reading.overseas.util.upload;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.alvevel.business.app.TestAppHolder;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/** The start-up's upload task reports this device and the installed app to the server. */
@RunWith(RobolectricTestRunner.class)
public class UpLoadDeviceInfoManagerTest {

    @Test
    public void startUpReportsTheDeviceAndTheApp() throws Exception {
        StubServer server = LocalServerAddressPlugin.server();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();

        TestAppHolder.waitFor(() -> report(server, pkg) != null);
        JsonObject report = report(server, pkg);

        JsonObject device = report.getAsJsonObject("device");
        assertEquals(Build.MODEL, device.get("model").getAsString());
        assertEquals("Android", device.get("os").getAsString());
        assertEquals(Build.VERSION.SDK_INT, device.get("os_sdk_init").getAsInt());
        assertEquals(pkg, report.getAsJsonObject("app_setup").get("app_key").getAsString());
    }

    private static JsonObject report(StubServer server, String pkg) {
        synchronized (server.store()) {
            for (JsonObject report : server.store().deviceReports) {
                JsonObject app = report.getAsJsonObject("app_setup");
                if (app != null && pkg.equals(app.get("package").getAsString())) {
                    return report;
                }
            }
        }
        return null;
    }
}
