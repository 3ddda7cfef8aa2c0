package abconfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.flutter.FlutterConfig;

/** A switch reads true for the words Remote Config takes as true, and false when it is unset. */
@RunWith(RobolectricTestRunner.class)
public class AbConfigHelperTest {

    @After
    public void tearDown() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
    }

    @Test
    public void readsASwitchAsRemoteConfigDoes() {
        assertFalse(FlutterConfig.INSTANCE.isUsernameEnabled());

        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("flutterpage_username_enble", "On"));
        assertTrue(FlutterConfig.INSTANCE.isUsernameEnabled());

        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("flutterpage_username_enble", "0"));
        assertFalse(FlutterConfig.INSTANCE.isUsernameEnabled());
    }
}
