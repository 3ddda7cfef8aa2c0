package com.alvevel.business.util.openbox;

import static org.junit.Assert.assertEquals;

import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.LocalServerAddressPlugin;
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
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    private String open() throws Exception {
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
        TestAppHolder.waitFor(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void opensTheBoxOnceADay() throws Exception {
        assertEquals("opened +3 shells true", open());
        assertEquals("failed box already opened today", open());
    }
}
