package com.obvalia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Request;
import okhttp3.Response;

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
    public void serverHostNameFallsBackToTheSystemResolver() throws Exception {
        final List<String> lookups = Collections.synchronizedList(new ArrayList<>());
        HttpEngine.NetWorkLoggerListener before = HttpEngine.getNetWorkLoggerListener();
        HttpEngine.setNetWorkLoggerListener(new HttpEngine.NetWorkLoggerListener() {
            @Override
            public void logHttpInfo(Call call, Response response, Connection connection, int badConnTimeoutSec) {
            }

            @Override
            public void logConnectionError(long startTime, Call call, Request request, Connection connection, int costTm, IOException e) {
            }

            @Override
            public void logAppError(Call call, Response response, int contentLength, String msg) {
            }

            @Override
            public void logDnsInfo(String host, List<InetAddress> addressList, int elapsed, String e, String sourceType) {
                lookups.add(host + " " + sourceType + " " + addressList.get(0).isLoopbackAddress());
            }
        });
        String baseUrl = HttpEngine.getBaseUrl(engine);
        engine.setBaseUrl(baseUrl.replace("127.0.0.1", "localhost"));
        try {
            HttpEngine.Result result = engine.httpPost("/account/register_guest", new JSONObject());
            assertTrue(result.errMsg(), result._succ);
        } finally {
            engine.setBaseUrl(baseUrl);
            HttpEngine.setNetWorkLoggerListener(before);
        }
        // HttpDNS knows no address here, so the name is resolved by the system's resolver (the
        // app's own start-up requests may look it up too, meanwhile)
        assertFalse(lookups.isEmpty());
        assertEquals(Collections.nCopies(lookups.size(), "localhost local true"), new ArrayList<>(lookups));
    }

    @Test
    public void unknownPathFails() throws Exception {
        HttpEngine.Result result = engine.httpPost("/no/such/path", new JSONObject());
        assertFalse(result._succ);
    }
}
