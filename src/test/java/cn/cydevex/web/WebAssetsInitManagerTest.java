package cn.cydevex.web;

import com.alvevel.business.app.TestAppHolder;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Web asset bundles: at start-up the server's bundle list is fetched, each bundle downloaded,
 * unzipped and installed under its install dir, where the offline web route finds its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAssetsInitManagerTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    @Test
    public void startUpDownloadsAndInstallsTheListedBundles() throws Exception {
        String page = WebAssetsInitManager.getFilePathFromUri(WebAssetsInitManager.getUriFromUrl("/daltenix/index.html"));

        TestAppHolder.waitFor(() -> new File(page).exists());
    }
}
