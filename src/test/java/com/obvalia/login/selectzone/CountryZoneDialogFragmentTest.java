package com.obvalia.login.selectzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.business.util.onlineconfig.OnlineResourceManager;
import com.obvalia.account.AccountManager2;
import com.obvalia.login.LoginScreens;
import com.obvalia.login.LoginViewIds;
import com.obvalia.login.ModifyPhoneNumberActivity;
import com.obvalia.login.R;
import com.obvalia.login.model.ItemBean;
import com.obvalia.login.view.InputPhoneNumberView;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountModuleInitializer;
import country.CountryManager;
import stubserver.Store;
import stubserver.StubServer;

/**
 * A12, the dialling-zone sheet: tapping the zone of a phone input lists the countries of the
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
        // The config, its downloads and the country list are process-wide: start from none, as a
        // fresh app does.
        forgetConfigAndCountries();
        // What start-up does: the account module asks for the country resource, the config comes.
        new AccountModuleInitializer().initialize();
        OnlineConfig.getInstance().update();
        LoginScreens.await(() -> OnlineConfig.getInstance().resource().has("country"));
        LoginScreens.await(() -> !CountryManager.getInstance().getCountries().isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        forgetConfigAndCountries();
    }

    private static void forgetConfigAndCountries() throws Exception {
        set(OnlineConfig.getInstance(), "mVersion", 0);
        set(OnlineConfig.getInstance(), "mUpdateTask", null);
        set(OnlineConfig.getInstance(), "mConfig", new JSONObject());
        set(OnlineConfig.getInstance(), "mResource", new JSONObject());
        set(null, "instance", null);
        ((Map<?, ?>) get(OnlineResourceManager.getInstance2(), "downloadTasks")).clear();
    }

    private static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = (owner == null ? CountryManager.class : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    @Test
    public void thePickedCountryBecomesTheZone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ModifyPhoneNumberActivity activity = Robolectric.buildActivity(ModifyPhoneNumberActivity.class,
                new Intent(app, ModifyPhoneNumberActivity.class).putExtra("old_phone_number", "5550210")).setup().get();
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
