package com.obvalia.login;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alvevel.business.app.TestAppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The dialling zone: a phone input shows the zone that the server gives for the device's
 * region ("domain+area", in place of the default "US+1"), and its zone code is the part after '+'.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
public class PhoneZoneHelperTest {

    @Test
    public void thePhoneInputTakesTheServersZoneForTheRegion() throws Exception {
        LoginScreens.start();
        // the settings' phone row of a guest
        ModifyPhoneNumberActivity activity = TestAppHolder.open(ModifyPhoneNumberActivity.class,
                from -> ModifyPhoneNumberActivity.openForOldPhone(from, ""));
        TextView zone = activity.vInputPhoneNumber.getPhoneZoneTv();
        LoginScreens.await(() -> "JP+81".equals(zone.getText().toString()));
        assertEquals("JP+81", zone.getText().toString());
        assertEquals("81", PhoneZoneHelper.extractZoneCode(zone));
    }
}
