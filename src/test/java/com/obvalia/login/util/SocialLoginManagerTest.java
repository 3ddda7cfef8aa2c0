package com.obvalia.login.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.AccountManager;
import com.obvalia.account.UserLoginTask;
import com.obvalia.data.SocialConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;


/**
 * A social login gets no account where the platform does not sign the user in: the QQ
 * stand-in answers with an error, the login ends as failed and the guest stays signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginManagerTest {
    private AccountManager account;

    @Before
    public void setUp() throws Exception {
        account = TestAppHolder.installWithGuest();
        // QQ is on the device, so the login goes to its SDK
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(qq);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(qq, launcher);
    }

    @After
    public void tearDown() {
        SocialLoginManager.getInstance().reset();
    }

    @Test
    public void qqLoginThatFailsLeavesTheGuestSignedIn() throws Exception {
        long guest = account.getUserId();
        final Object[] result = new Object[2];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SocialLoginManager.getInstance().login(activity, SocialConfig.SocialType.kQQ, () -> {
        }, new UserLoginTask.ExtendedLoginListener() {
            @Override
            public void onLoginResult(boolean succ, int errCode, String errMsg) {
                result[0] = succ;
                result[1] = errMsg;
            }

            @Override
            public void onLoginResultDetail(boolean succ, int errCode, String errMsg, boolean needBindPhone, int forceBindPhone) {
                result[0] = succ;
                result[1] = errMsg;
            }
        });
        TestAppHolder.waitFor(() -> result[0] != null);

        assertFalse((Boolean) result[0]);
        // not a cancel (which answers an empty message)
        assertFalse(((String) result[1]).isEmpty());
        assertEquals(guest, account.getUserId());
        assertTrue(account.isGuest());
    }
}
