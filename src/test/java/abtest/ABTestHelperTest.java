package abtest;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvevel.business.app.TestAppHolder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user's A/B groups, fetched from the server's experiments for the user id and properties the
 * start-up hands over (UIInitEndTask).
 */
@RunWith(RobolectricTestRunner.class)
public class ABTestHelperTest {
    @Before
    public void setUp() {
        // The start-up has committed the app's own user; its groups are in once its requests are answered.
        TestAppHolder.setUp();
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
