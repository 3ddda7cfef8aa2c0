package com.alvevel.reading.overseas.vip.dlg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.widget.NoScrollViewPager;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.vip.VipCenterActivity;
import com.alvevel.reading.profile.user.UserProfileManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obvalia.login.view.NormalInputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.config.VipService;
import app.study.callback.ServiceRegistry;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The one-on-one lesson leads form: a member without an account who opens the VIP centre gets
 * its profile page, and with the one-on-one offer configured the form pops up; the phone number
 * and the code sent to it register the member's account.
 */
@RunWith(RobolectricTestRunner.class)
public class OneOnOneLeadsDlgTest {
    private static final String PHONE = "5550142";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
        UserProfileManager.getInstance().refreshProfile();
        TestAppHolder.waitFor(() -> UserProfileManager.getInstance().loadProfile() != null);
    }

    private static OneOnOneLeadsDlg shownForm(VipCenterActivity centre) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : centre.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OneOnOneLeadsDlg) {
                return (OneOnOneLeadsDlg) fragment;
            }
        }
        return null;
    }

    @Test
    public void leadsFormOnTheVipProfileRegistersThePhone() throws Exception {
        long uid = AppHolder.getInstance().getAccount().getUserId();
        server.store().markPaid(server.store().newOrder(uid, "vip_month").orderId);
        VipService profile = (VipService) ServiceRegistry.getObject("/profile/user");
        profile.refresh();
        TestAppHolder.waitFor(profile::isVip);
        // the one-on-one offer, as Remote Config hands it to the app
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("vip_center_1on1",
                "{\"router\":\"/web?url=lesson\",\"banner_1on1\":\"" + server.store().url("/img/1on1.png") + "\"}"));

        VipCenterActivity centre = TestAppHolder.openRoute("/daltenix/membercenter?channel=3", VipCenterActivity.class);
        assertEquals(1, ((NoScrollViewPager) centre.findViewById(R.id.viewpager)).getCurrentItem());
        TestAppHolder.waitFor(() -> shownForm(centre) != null);
        OneOnOneLeadsDlg form = shownForm(centre);

        NormalInputView phone = form.mView.findViewById(R.id.nivPhone);
        phone.setText(PHONE);
        form.mView.findViewById(R.id.tvConfirm).performClick();
        View codePanel = form.mView.findViewById(R.id.codeRoot);
        TestAppHolder.waitFor(() -> codePanel.getVisibility() == View.VISIBLE);
        String zone = phone.getZoneCode();
        assertEquals("register", server.store().codes.get(zone + "-" + PHONE).vtype);
        ((NormalInputView) form.mView.findViewById(R.id.nivCode)).setText(server.store().codes.get(zone + "-" + PHONE).code);
        form.mView.findViewById(R.id.tvCodeConfirm).performClick();

        TestAppHolder.waitFor(() -> server.store().findByPhone(zone, PHONE) != null);
        assertEquals(uid, server.store().findByPhone(zone, PHONE).mid);
        TestAppHolder.waitFor(() -> shownForm(centre) == null);
    }
}
