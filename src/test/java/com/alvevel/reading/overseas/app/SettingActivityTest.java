package com.alvevel.reading.overseas.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.my.ui.MineActivity;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.profile.user.UserProfileManager;
import com.obvalia.login.ModifyPhoneNumberActivity;
import com.obvalia.account.AccountManager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.LocalServerAddressPlugin;

/**
 * Settings, opened from the mine tab's Settings item (/app/setting): a signed-in reader logs out,
 * which drops the cached profile and leaves the app with a new guest.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Before
    public void setUp() {
        TestAppHolder.setUp();
    }

    @Test
    public void logOutDropsTheCachedProfileAndStartsANewGuest() throws Exception {
        Store.User reader = LocalServerAddressPlugin.server().store().newUser(false);
        reader.pw = "pw";
        AccountManager2 account = TestAppHolder.signIn(reader);
        UserProfileManager.getInstance().refreshProfile();
        TestAppHolder.waitFor(() -> UserProfileManager.getInstance().loadProfile() != null);

        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        ViewGroup groups = mine.findViewById(R.id.container);
        TestAppHolder.waitFor(() -> groups.getChildCount() == 3);
        ((ViewGroup) groups.getChildAt(2)).getChildAt(0).performClick();
        Intent opened = shadowOf(mine).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        // each row and the button carry their word
        ViewGroup rows = (ViewGroup) settings.findViewById(R.id.vgAvatar).getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            View word = row instanceof ViewGroup ? ((ViewGroup) row).getChildAt(0) : row;
            assertTrue(word instanceof TextView && ((TextView) word).length() > 0);
        }
        TextView logout = settings.findViewById(R.id.tvLogout);
        assertEquals("Log out", logout.getText().toString());
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Dropped at once, before the new guest (whose own profile then loads) comes in.
        assertNull(UserProfileManager.getInstance().loadProfile());
        assertEquals("", AppHolder.getInstance().getCommonPreferences().getString("os_user_cache", null));

        TestAppHolder.waitFor(() -> account.getUserId() != 0 && account.getUserId() != reader.mid);
        assertEquals(true, account.isLogin());
        assertNotEquals(reader.mid, account.getUserId());
    }

    /** The phone row of a signed-in reader opens the number change for the phone it shows. */
    @Test
    public void phoneRowChangesTheNumberItShows() {
        Store.User reader = LocalServerAddressPlugin.server().store().newUser(false);
        AccountManager2 account = TestAppHolder.signIn(reader);
        account.updatePhone("5550123");

        SettingActivity settings = TestAppHolder.openRoute("/app/setting", SettingActivity.class);
        assertEquals("5550123", ((TextView) settings.findViewById(R.id.tvPhoneNumber)).getText().toString());
        settings.findViewById(R.id.vgPhoneNumber).performClick();

        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(ModifyPhoneNumberActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5550123", opened.getStringExtra("old_phone_number"));
    }
}
