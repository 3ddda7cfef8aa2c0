package com.obvalia.gop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * Starting the scorer asks the server for a newer model; the one it offers is downloaded, checked
 * against its MD5 and installed, and scoring is then ready.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelManagerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        Application app = RuntimeEnvironment.getApplication();
        // A check left open by an earlier start in this process would skip this one.
        java.lang.reflect.Field checking = ModelManager.class.getDeclaredField("checking");
        checking.setAccessible(true);
        checking.set(null, false);
    }

    @Test
    public void startInstallsTheModelTheServerOffers() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gop");
        GopSdk.init(new File(dir, "log").getAbsolutePath(), new File(dir, "audio").getAbsolutePath());
        for (int i = 0; i < 300 && ModelManager.getValidModelInfo() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, ModelManager.getValidModelInfo().toJson().getInt("version"));
        assertTrue(GopSdk.checkModelReady());
    }
}
