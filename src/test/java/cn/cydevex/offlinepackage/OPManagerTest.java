package cn.cydevex.offlinepackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Offline H5 packages: the list comes from the server, the package is downloaded on first use,
 * its MD5 checked and unzipped, and the page is then served from the local copy.
 */
@RunWith(RobolectricTestRunner.class)
public class OPManagerTest {
    @Test
    public void pageIsServedFromTheDownloadedPackage() throws Exception {
        // The start-up's cache task initialized the manager, which fetched the package list.
        final String[] available = new String[1];
        OPManager.ProjectCallback callback = new OPManager.ProjectCallback() {
            @Override public void onDowngrade(String project, String url) { }
            @Override public void onAvailable(String project, String url) { available[0] = url; }
            @Override public void onProjectNotExist(String project) { }
            @Override public void onUpdateFinish(String project) { }
            @Override public void onUpdating(String project) { }
        };
        for (int i = 0; i < 200 && available[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            OPManager.getProject("palfishoffline://daltenix/index.html", callback);
        }

        String page = available[0];
        assertTrue(String.valueOf(page), page != null && page.endsWith(File.separator + "daltenix" + File.separator + "3/index.html"));
        assertTrue(new File(page).isFile());
        assertEquals(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/ops/daltenix/3/index.html", page);
    }

    @Test
    public void projectAddressWithASlashOnlyInItsQueryIsReportedMissing() {
        final String[] missing = new String[1];
        OPManager.getProject("palfishoffline://daltenix?from=/home", new OPManager.ProjectCallback() {
            @Override public void onDowngrade(String project, String url) { }
            @Override public void onAvailable(String project, String url) { }
            @Override public void onProjectNotExist(String project) { missing[0] = project; }
            @Override public void onUpdateFinish(String project) { }
            @Override public void onUpdating(String project) { }
        });

        assertNotNull(missing[0]);
    }
}
