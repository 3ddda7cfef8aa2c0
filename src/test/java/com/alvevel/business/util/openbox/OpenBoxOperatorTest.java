package com.alvevel.business.util.openbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.util.AppContextHolder;
import stubserver.StubServer;

/**
 * Opening a growth-system treasure box: the first open of the day hands out what the server grants,
 * a second open is refused and reported as a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenBoxOperatorTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(context);
        HttpEngine engine = HttpEngine.getHttpEngine(context);
        DispatchCenter.initSecureScheduler(context, new String[]{"int.app.example"}, new String[0], false);
        final JSONObject guest = engine.httpPost("/account/register_guest", new JSONObject())._data;
        engine.setPostHeaderWriter(body -> {
            try {
                body.put("h_m", guest.getLong("mid"));
                body.put("token", guest.getString("token"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @After
    public void tearDown() {
        HttpEngine.getInstance().setPostHeaderWriter(null);
        server.stop();
        System.clearProperty(StubServer.SERVER_ADDRESS_SETTING);
    }

    private String open() throws InterruptedException {
        final String[] outcome = new String[1];
        OpenBoxOperator.openBox(5, null, new OpenBoxOperator.OpenBoxCallback() {
            @Override
            public void onSuccess(String url, String text, Map extra) {
                outcome[0] = "opened " + text + " " + url.endsWith("/img/box/shells.png");
            }

            @Override
            public void onFailure(String reason) {
                outcome[0] = "failed " + reason;
            }
        });
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome[0];
    }

    @Test
    public void opensTheBoxOnceADay() throws Exception {
        assertEquals("opened +3 shells true", open());
        assertEquals("failed box already opened today", open());
    }
}
