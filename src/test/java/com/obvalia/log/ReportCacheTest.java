package com.obvalia.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alvevel.business.app.TestAppHolder;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * Client log reporting against the stub server, as UiCreateFirstTask starts it: the log
 * strategies are fetched, and a business log line reaches the log service.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportCacheTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        // the start-up's UI task has started the log with the guest session it registers
        TestAppHolder.installWithGuest();
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            // Advances the main looper's clock too, so delayed posts (the strategy fetch runs 500 ms
            // after init) come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }

    private boolean serverGotLog(String text) {
        synchronized (server.store()) {
            for (JsonObject event : server.store().events) {
                if ("/report/log/data".equals(event.get("path").getAsString())
                        && event.get("record").toString().contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void businessLogReachesTheLogService() throws Exception {
        // The strategy fetch tells the client the address the server sees it from.
        waitFor(() -> "127.0.0.1".equals(LogManager.instance().getAdditionalInfo().get("localip")));

        ReportCache.logBusiness("Reading", "book opened");
        LogManager.instance().reportAllLogsImmediately(15);

        waitFor(() -> serverGotLog("book opened"));
    }

    @Test
    public void anOaidKeptFromAnEarlierRunGoesInTheDeviceSection() {
        RuntimeEnvironment.getApplication().getSharedPreferences("log_config", Context.MODE_PRIVATE)
                .edit().putString("oaid", "kept-oaid-1").commit();
        // the next start reads the log's fields again
        LogManager.instance().delayInit();

        assertEquals("kept-oaid-1", LogEnvInfo.getInstance().getDeviceJson().optString("oaid"));
    }

    @Test
    public void theServersDefaultStrategyStaysAsSentAfterLookupsOfOtherTypes() throws Exception {
        List strategies = LogStrategy.parseList(new JSONArray(
                "[{\"logtype\":0,\"strategy\":0,\"netcontrol\":3,\"rate\":100}]"));
        // the error logs (type 3) are sent at once; the performance logs (type 5) follow the default
        LogStrategy.findStrategy(strategies, 3);
        assertEquals(0, LogStrategy.findStrategy(strategies, 5).getStrategy());
    }
}
