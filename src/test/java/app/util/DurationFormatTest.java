package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Durations as the players show them, and the app's resources as the build links them. */
@RunWith(RobolectricTestRunner.class)
public class DurationFormatTest {

    @Test
    public void formatsDurationsAsShown() {
        assertEquals("1'15\"", DurationFormat.formatDuration(75));
        assertEquals("45\"", DurationFormat.formatDuration(45));
        assertEquals("01'05\"", DurationFormat.formatDurationPadded(65));
        assertEquals("00'00\"", DurationFormat.formatDurationPadded(0));
        assertEquals("120'00\"", DurationFormat.formatDurationPadded(7200));
    }

    @Test
    public void linksTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Reading", context.getString(com.alvevel.reading.overseas.R.string.app_name));
        assertEquals(com.alvevel.reading.overseas.R.string.app_name, res.R.string.app_name);
    }
}
