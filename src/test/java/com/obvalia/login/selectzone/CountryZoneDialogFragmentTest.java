package com.obvalia.login.selectzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.AccountManager2;
import com.obvalia.login.LoginScreens;
import com.obvalia.login.LoginViewIds;
import com.obvalia.login.ModifyPhoneNumberActivity;
import com.obvalia.login.R;
import com.obvalia.login.model.ItemBean;
import com.obvalia.login.view.InputPhoneNumberView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import country.CountryManager;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The dialling-zone sheet: tapping the zone of a phone input lists the countries of the
 * online country resource, and the picked one becomes the input's zone.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryZoneDialogFragmentTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.start();
        Store.User user = server.store().newUser(false);
        user.phone = "5550210";
        AccountManager2.getInstance().updateSession(false, user.mid, user.pw, user.token);
        // the country list the start-up's online config points at
        LoginScreens.await(() -> !CountryManager.getInstance().getCountries().isEmpty());
    }

    @Test
    public void thePickedCountryBecomesTheZone() throws Exception {
        // as the settings' phone row opens it
        ModifyPhoneNumberActivity activity = TestAppHolder.open(ModifyPhoneNumberActivity.class,
                from -> ModifyPhoneNumberActivity.openForOldPhone(from, "5550210"));
        InputPhoneNumberView input = activity.findViewById(R.id.phoneNumberInputId);
        // The zone the server gives for the device's locale comes first.
        LoginScreens.awaitRequests();

        input.getPhoneZoneTv().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CountryZoneDialogFragment sheet = (CountryZoneDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("SelectZoneDialogFragment");
        assertNotNull(sheet);
        ListView list = sheet.getView().findViewById(LoginViewIds.zoneList);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("GB".equals(((ItemBean) list.getAdapter().getItem(i)).getDomain())) {
                position = i;
            }
        }
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("GB+44", input.getPhoneZoneTv().getText().toString());
        assertEquals("44", input.getCountryCode());
        assertFalse(sheet.isAdded());
    }
}
