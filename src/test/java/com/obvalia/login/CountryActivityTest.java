package com.obvalia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalia.account.AccountManager2;
import com.obvalia.log.JsonMap;
import com.obvalia.login.model.Country;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import country.CountryManager;
import router.Router;
import stubserver.Store;

/**
 * The country page: the route opens it for a result, it lists the countries of the online
 * country resource, and a tap hands the picked one back.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryActivityTest {

    @Before
    public void setUp() throws Exception {
        Store.User user = LoginScreens.start().store().newUser(false);
        AccountManager2.getInstance().updateSession(false, user.mid, user.pw, user.token);
        // the country list the start-up's online config points at
        LoginScreens.await(() -> !CountryManager.getInstance().getCountries().isEmpty());
    }

    @Test
    public void theTappedCountryIsHandedBack() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JsonMap args = new JsonMap();
        args.put("request_code", 7);
        assertTrue(Router.getInstance().open(from, "/account/register/phone/countries", args));
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;

        CountryActivity activity = Robolectric.buildActivity(CountryActivity.class, started).setup().get();
        ListView list = activity.findViewById(R.id.screenList);
        assertEquals(CountryManager.getInstance().getCountries().size(), list.getAdapter().getCount());
        Country first = (Country) list.getAdapter().getItem(0);
        assertEquals(first.country(),
                ((TextView) list.getChildAt(0).findViewById(LoginViewIds.countryNameId)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(first.countryStringCode() + first.code(),
                shadowOf(activity).getResultIntent().getStringExtra("CountryCode"));
        assertTrue(activity.isFinishing());
    }
}
