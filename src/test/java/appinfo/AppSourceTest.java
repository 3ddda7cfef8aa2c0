package appinfo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's channel comes from the manifest; the common preferences are the app's one "common" file. */
@RunWith(RobolectricTestRunner.class)
public class AppSourceTest {

    @Test
    public void channelIsTheManifestsAndCommonPreferencesAreTheCommonFile() {
        Context app = RuntimeEnvironment.getApplication();
        AppSource source = new AppSource(app);
        assertEquals("googleplay", source.getChannel());

        app.getSharedPreferences("common", Context.MODE_PRIVATE).edit().putInt("study_days", 4).commit();
        assertEquals(4, source.getPrefs().getInt("study_days", 0));
    }
}
