package app.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alvevel.reading.overseas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.Map;

import stubserver.LocalServerAddressPlugin;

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

    @Test
    public void localeMapIsEmptyWhileTheNewLanguageTextsAreLoading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Locale before = Locale.getDefault();
        Map<String, String> map;
        try {
            // the server answers the new language's texts only after the map was asked for
            synchronized (LocalServerAddressPlugin.server().store()) {
                Locale.setDefault(Locale.KOREAN);
                new LocaleStrings.LocaleChangeReceiver(app).onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
                map = LocaleStrings.INSTANCE.getLocaleMap();
            }
        } finally {
            Locale.setDefault(before);
            new LocaleStrings.LocaleChangeReceiver(app).onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
        }
        assertTrue(map.isEmpty());
    }
}
