package cn.cydevex.offlinepackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;

import java.io.File;

import app.util.AppContextHolder;
import app.util.SdkGlobals;
import app.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Offline H5 packages: the list comes from the server, the package is downloaded on first use,
 * its MD5 checked and unzipped, and the page is then served from the local copy.
 */
@RunWith(RobolectricTestRunner.class)
public class OPManagerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(context);
        // A signed-out session: the status reports carry uid 0.
        SdkGlobals.visionDataTable = new UserSession() {
            @Override public String getUserName() { return ""; }
            @Override public long getUserId() { return 0; }
            @Override public void setUserChangeListener(OnUserChangedListener listener) { }
        };
        HttpEngine.init(context);
        DispatchCenter.initSecureScheduler(context, new String[]{"int.app.example"}, new String[0], false);
    }

    @After
    public void tearDown() {
        SdkGlobals.visionDataTable = null;
        server.stop();
        System.clearProperty(DispatchCenter.SERVER_ADDRESS);
    }

    @Test
    public void pageIsServedFromTheDownloadedPackage() throws Exception {
        OPManager.initialize(false);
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
}
