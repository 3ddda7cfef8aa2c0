package app.media2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.obvalia.login.CountryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runtime permissions: a screen asks the system for the microphone, and the user's answer,
 * which the app's base screen hands back, reaches the one who asked; once granted, no one is asked.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    @Test
    public void theUsersAnswerReachesTheScreenThatAsked() {
        CountryActivity screen = Robolectric.buildActivity(CountryActivity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        String[] microphone = {Manifest.permission.RECORD_AUDIO};

        PermissionManager.getInstance().requestRecordAudioPermission(screen, answers::add);
        assertArrayEquals(microphone, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        screen.onRequestPermissionsResult(1, microphone, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(false), answers);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionManager.getInstance().requestRecordAudioPermission(screen, answers::add);
        assertEquals(List.of(false, true), answers);
    }
}
