package com.alvevel.reading.overseas.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.main.MainActivity;
import com.obvalia.account.AccountManager2;
import com.obvalia.login.LoginScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.SdkGlobals;
import stubserver.Store;
import stubserver.StubServer;

/**
 * A new device picks the child's age; the device check lets it on, a guest account is made
 * and the server keeps the age for it; then the main page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserSetAgeActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // no account on this device yet (not the guest the app's start saved, on the tests' shared
        // server, once its requests are through)
        LoginScreens.awaitRequests();
        SdkGlobals.getEngine().getPreferences().edit().remove("AccountData").commit();
        server = LoginScreens.start();
    }

    @After
    public void tearDown() {
        LoginScreens.stop(server);
        // the visitor flag the age picker saved stays with this test's application and its
        // preferences: a later test's start-up makes its own
        SdkGlobals.engine = null;
    }

    @Test
    public void pickedAgeIsKeptForTheNewGuest() throws Exception {
        NewUserSetAgeActivity activity = Robolectric.buildActivity(NewUserSetAgeActivity.class).setup().get();
        RecyclerView ages = activity.findViewById(R.id.rvAges);
        ages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        ages.layout(0, 0, 1080, 1920);
        // the fourth age, 7
        ages.getChildAt(3).performClick();
        activity.findViewById(R.id.tvConfirm).performClick();

        LoginScreens.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        Store.User guest = server.store().users.get(AccountManager2.getInstance().getUserId());
        assertTrue(guest.guest);
        assertEquals(7, guest.age);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (opened == null) {
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
