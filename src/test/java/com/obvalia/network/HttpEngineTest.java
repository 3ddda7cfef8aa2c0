package com.obvalia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * Signed JSON POSTs through the engine to the stub server, on the base URL that host dispatch sets.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {
    private StubServer server;
    private HttpEngine engine;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        Context context = RuntimeEnvironment.getApplication();
        engine = HttpEngine.getHttpEngine(context);
    }

    @Test
    public void signedPostReachesServer() throws Exception {
        HttpEngine.Result result = engine.httpPost("/account/register_guest", new JSONObject());
        assertTrue(result.errMsg(), result._succ);
        assertTrue(result._data.optLong("mid") > 0);
    }

    @Test
    public void signGoesIntoQuery() {
        assertEquals("/x?sign=s&v=1", engine.appendSign("/x", "s"));
        assertEquals("/x?y=1&sign=s&v=1", engine.appendSign("/x?y=1", "s"));
    }

    @Test
    public void unknownPathFails() throws Exception {
        HttpEngine.Result result = engine.httpPost("/no/such/path", new JSONObject());
        assertFalse(result._succ);
    }
}
