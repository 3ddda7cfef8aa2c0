package com.alvevel.reading.overseas.vip.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.vip.PbbVipEvent;
import com.alvevel.business.vip.model.PbbVipPay;
import com.alvevel.reading.overseas.vip.VipCenterActivity;
import com.alvevel.reading.profile.user.UserProfileManager;
import com.alvevel.reading.profile.user.UserProfileService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.VipService;
import app.study.callback.ServiceRegistry;
import app.util.TypedValue2;
import de.greenrobot.event.EventBus;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * After a purchase is reported paid, the app asks the server for the member's VIP rights; once the
 * server holds the payment, the VIP status is refreshed and the VIP centre opens on its profile
 * page over the screen the user is on.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurHelperTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
        ServiceRegistry.getInstance().putObject("/profile/user", new UserProfileService());
        // the profile manager the start-up made holds the start-up's session, not this guest's
        UserProfileManager.getInstance().refreshProfile();
        TestAppHolder.waitFor(() -> UserProfileManager.getInstance().loadProfile() != null);
    }

    @After
    public void tearDown() throws Exception {
        VipPurHelper.INSTANCE.setNeedUpdateVip(false);
    }

    @Test
    public void paidPurchaseRefreshesVipAndOpensTheVipProfile() throws Exception {
        VipService profile = (VipService) ServiceRegistry.getObject("/profile/user");
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        // the payment, as the store holds it once Google Play has charged the user
        long uid = AppHolder.getInstance().getAccount().getUserId();
        server.store().markPaid(server.store().newOrder(uid, "vip_month").orderId);

        VipPurHelper.INSTANCE.setNeedUpdateVip(true);
        TypedValue2 paid = new TypedValue2(PbbVipEvent.PaySuccess);
        paid.setValue(new PbbVipPay("vip_month", 0, GooglePayCtr.GOOGLE_PLAY_CHANNEL));
        EventBus.getDefault().post(paid);

        TestAppHolder.waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null);
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(VipCenterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(VipCenterActivity.Companion.getARG_FORCE_VIP_PROFILE(), false));
        TestAppHolder.waitFor(profile::isVip);
    }
}
