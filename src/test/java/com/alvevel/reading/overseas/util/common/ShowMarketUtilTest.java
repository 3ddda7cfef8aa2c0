package com.alvevel.reading.overseas.util.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ids.ViewIds;
import app.service.bridge.CapabilityServiceLocator;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.overseas.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rate prompt a finished book asks the app for: once the help-desk profile is fetched, the
 * screen on top shows the prompt, and its five-star answer opens the store's review page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMarketUtilTest {

    @Test
    public void promptShowsOnTheTopScreenAndFiveStarsOpensTheStore() throws Exception {
        TestAppHolder.installWithGuest();
        Activity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        CapabilityServiceLocator.getService().tryShowMarketDialog();
        // the prompt is posted half a second after the profile comes back
        TestAppHolder.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return screen.findViewById(ViewIds.noTitleAlert) != null;
        });

        TextView confirm = screen.findViewById(ViewIds.textConfirm);
        assertEquals(screen.getString(R.string.love_palfish_reading_comment), confirm.getText().toString());
        confirm.performClick();
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://comments?id=" + screen.getPackageName(), market.getDataString());
    }
}
