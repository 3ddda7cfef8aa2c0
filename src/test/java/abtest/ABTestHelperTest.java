package abtest;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppContextHolder;
import stubserver.StubServer;

/**
 * The user's A/B groups, fetched from the server's experiments for the user id and properties the
 * start-up hands over (UIInitEndTask).
 */
@RunWith(RobolectricTestRunner.class)
public class ABTestHelperTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        HttpEngine.getHttpEngine(app);
        DispatchCenter.initSecureScheduler(app, new String[]{"scheduler.test"}, new String[0], false);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SERVER_ADDRESS_SETTING);
    }

    @Test
    public void groupsComeFromTheServerForTheCommittedUser() throws Exception {
        Map<String, String> properties = new HashMap<>();
        properties.put("user_area", "de");
        ABTestHelper.getInstance().setUserProperties("42", properties);
        ABTestHelper.getInstance().commit();
        for (int i = 0; i < 300 && ABTestHelper.getInstance().getGroup("ADMOB_INTERSTITIALAD_SHOW", "42") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String group = ABTestHelper.getInstance().getGroup("ADMOB_INTERSTITIALAD_SHOW", "42");
        assertTrue(Arrays.asList("SHOW", "NOTSHOW").contains(group));
        // The advertising experiment runs only in the areas it names.
        assertNull(ABTestHelper.getInstance().getGroup("advertise_android_config", "42"));
        // Groups fetched for one user are not another user's.
        assertNull(ABTestHelper.getInstance().getGroup("ADMOB_INTERSTITIALAD_SHOW", "43"));
    }
}
