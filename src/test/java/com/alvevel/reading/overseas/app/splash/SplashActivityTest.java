package com.alvevel.reading.overseas.app.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alvevel.business.app.AppHolder;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.app.main.MainActivity;
import com.obvalia.login.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's branches for a guest: age picker the first time, landing page once the main page was seen, main page as a visitor. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static String opened() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void newGuestPicksAnAgeReturningGuestLandsVisitorGoesToTheMainPage() {
        assertEquals(NewUserSetAgeActivity.class.getName(), opened());

        AppHolder.getInstance().getCommonPreferences().edit().putBoolean("key_is_enter_main", true).commit();
        assertEquals(LandingActivity.class.getName(), opened());

        AppInstances.getCommonPreferences().edit().putBoolean("has_enter_as_visitor", true).commit();
        assertEquals(MainActivity.class.getName(), opened());
    }
}
