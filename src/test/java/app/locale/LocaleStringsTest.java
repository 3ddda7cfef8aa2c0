package app.locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alvevel.reading.overseas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start loads the UI texts the server gives for the device's language (the app
 * ships none), and a text view set through them shows the server's text, not the resource's.
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleStringsTest {

    @Test
    public void serverTextOfTheDeviceLanguageReachesTheView() throws Exception {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        LocaleStrings.INSTANCE.setLocalizedText(view, R.string.app_show_name);
        // until the texts are in, the view shows the resource and waits for them
        for (int i = 0; i < 400 && !"Reading English".contentEquals(view.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the "en" text of the server's data file
        assertEquals("Reading English", view.getText().toString());
    }
}
