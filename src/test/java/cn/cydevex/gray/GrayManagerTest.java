package cn.cydevex.gray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * Server feature flags: GrayManager fetches the list from the stub server, answers from it and
 * caches it in the "gray" file.
 */
@RunWith(RobolectricTestRunner.class)
public class GrayManagerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
    }

    @Test
    public void flagsComeFromTheServerAndAreCached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start-up's gray task asked for the flags.
        File cache = new File(app.getFilesDir(), "gray");
        for (int i = 0; i < 200 && (GrayManager.getInstance().findFeature("daily_study") == null || cache.length() == 0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Pair<Boolean, Boolean> daily = GrayManager.getInstance().findFeature("daily_study");
        assertTrue(daily.second);
        // Status 0 is a flag switched off.
        assertEquals(Boolean.FALSE, GrayManager.getInstance().findFeature("talent_show").second);
        assertNull(GrayManager.getInstance().findFeature("unknown_flag"));
        assertTrue(cache.length() > 0);
    }
}
