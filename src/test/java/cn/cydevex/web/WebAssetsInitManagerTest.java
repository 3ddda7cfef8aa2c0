package cn.cydevex.web;

import static org.junit.Assert.assertTrue;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.overseas.webview.offline.ReadingWebOnlineConfig;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * Web asset bundles: the server's bundle list is fetched, each bundle downloaded, unzipped and
 * installed under its install dir, where the offline web route finds its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAssetsInitManagerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
        // The app's start-up made the manager for its own files folder; this test's one is new.
        Field manager = WebAssetsInitManager.class.getDeclaredField("sWebAssetsInitManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @Test
    public void downloadsAndInstallsTheListedBundles() throws Exception {
        WebAssetsInitManager.init(RuntimeEnvironment.getApplication(), ReadingWebOnlineConfig.instance());
        WebAssetsInitManager manager = WebAssetsInitManager.instance();
        final boolean[] done = new boolean[1];
        manager.setOnAssetDownloadedListeners(() -> done[0] = true);

        manager.updateConfigs(true);
        TestAppHolder.waitFor(() -> done[0]);

        String page = WebAssetsInitManager.getFilePathFromUri(WebAssetsInitManager.getUriFromUrl("/daltenix/index.html"));
        assertTrue(new File(page).exists());
    }
}
