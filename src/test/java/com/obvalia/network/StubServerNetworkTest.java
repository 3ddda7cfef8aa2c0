package com.obvalia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alvevel.business.app.TestAppHolder;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The app's network tasks against the backend stand-in: they deliver what the server computed, and
 * its token check reads as the app's auth failure.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerNetworkTest {
    private StubServer server;
    private HttpEngine engine;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        // The start-up registers a guest of its own; its answer lands before this test's requests.
        TestAppHolder.setUp();
        engine = HttpEngine.getInstance();
    }

    @After
    public void tearDown() {
        engine.setPostHeaderWriter(null);
    }

    /**
     * Signs in as a new guest and has every later POST carry its uid and token, as the common
     * header fields do.
     */
    private JSONObject signInAsGuest() throws Exception {
        JSONObject device = new JSONObject();
        device.put("h_did", "device-7");
        HttpEngine.Result result = engine.httpPost("/account/register_guest", device);
        assertTrue(result._succ);
        final JSONObject guest = result._data;
        engine.setPostHeaderWriter(body -> {
            try {
                body.put("h_m", guest.getLong("mid"));
                body.put("token", guest.getString("token"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return guest;
    }

    private HttpTask runTask(HttpTask task) throws InterruptedException {
        final HttpTask[] finished = new HttpTask[1];
        task.execute(t -> finished[0] = t);
        for (int i = 0; i < 500 && finished[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return finished[0];
    }

    @Test
    public void postTaskDeliversTheProgressTheServerComputed() throws Exception {
        signInAsGuest();
        JSONObject body = new JSONObject();
        body.put("productid", 1001);
        HttpTask task = runTask(new PostTask("/ugc/daltenix/product/read/set", engine, body, null));
        assertTrue(task.m_result._succ);
        assertEquals(1, task.m_result._data.getJSONObject("ext").getJSONObject("learninfo").getInt("readcount"));
    }

    @Test
    public void aStaleTokenReadsAsAuthFailure() throws Exception {
        signInAsGuest();
        engine.setPostHeaderWriter(body -> {
            try {
                body.put("h_m", 1);
                body.put("token", "stale");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        HttpTask task = runTask(new PostTask("/ugc/daltenix/user/learn/get", engine, new JSONObject(), null));
        assertEquals(-11, task.m_result.isAuthFail());
    }
}
