package com.alvevel.reading.overseas.app.splash.chains;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.overseas.app.splash.ChainOperatorManager;
import com.obvalia.account.AccountManager;
import com.obvalia.account.AccountManager2;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppContextHolder;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * First start without an account: the splash chain registers a guest on the stub server and goes
 * on.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginChainPointTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(context);
        HttpEngine.getHttpEngine(context);
        DispatchCenter.initSecureScheduler(context, new String[]{"scheduler.test"}, new String[0], false);
        TestAppHolder.clearInstance(AccountManager.class);
        // The app's start-up already made the account holder; a fresh one reads the empty account.
        TestAppHolder.clearInstance(AccountHelper.class);
    }

    @Test
    public void registersGuestWhenNoAccount() throws Exception {
        AccountHelper.getAccount();
        final boolean[] passed = new boolean[1];
        new ChainOperatorManager<LoginChainData>()
                .addChinaPoint(new GuestLoginChainPoint())
                .setCallback(new ChainOperatorManager.Callback<LoginChainData>() {
                    @Override
                    public void success(LoginChainData value) {
                        passed[0] = true;
                    }

                    @Override
                    public void failure(LoginChainData value, int errorCode, String errorMessage) {
                    }
                })
                .start(new LoginChainData(null, 0));
        for (int i = 0; i < 200 && !passed[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(passed[0]);
        assertTrue(AccountManager2.getInstance().getUserId() > 0);
        assertTrue(AccountManager2.getInstance().isGuest());
    }
}
