package com.alvevel.reading.overseas.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.cydevex.ui.widget.XCProgressHUD;
import com.alvevel.reading.overseas.vip.view.VipInfoView;
import android.widget.TextView;
import android.view.ViewGroup;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.recycler.RecyclerDataAdapter;
import com.alvevel.business.vip.PbbVipEvent;
import com.alvevel.business.vip.model.PbbVipPay;
import com.alvevel.business.widget.NoScrollViewPager;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.event.OverseaEventType;
import com.alvevel.reading.overseas.vip.adapter.VipSubProductAdapter;
import com.alvevel.reading.overseas.vip.controller.GooglePayCtr;
import com.alvevel.reading.overseas.vip.frag.VipSubscribleFrag;
import com.alvevel.reading.profile.user.UserProfileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.config.VipService;
import app.study.callback.ServiceRegistry;
import app.util.TypedValue2;
import de.greenrobot.event.EventBus;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The VIP centre (route /daltenix/membercenter): a user who is no member gets the subscribe page,
 * which lists the offers the server sends; buying the selected offer goes to Google Play, which
 * answers unpaid here (its failure is shown), so no purchase success is posted and the user stays without VIP. Once a purchase is paid, the centre
 * asks the server for the member's rights and turns to the VIP profile page.
 */
@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest {
    private StubServer server;
    private final List<Object> events = new ArrayList<>();

    public void onEvent(TypedValue2 event) {
        events.add(event.getType());
    }

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
        // the signed-in user's profile, as the app holds it before the VIP centre opens
        // the profile manager the start-up made holds the start-up's session, not this guest's
        UserProfileManager.getInstance().refreshProfile();
        TestAppHolder.waitFor(() -> UserProfileManager.getInstance().loadProfile() != null);
    }

    /** Opens the VIP centre the way the app's paywall buttons do: through its route. */
    private VipCenterActivity openVipCentre() {
        return TestAppHolder.openRoute("/daltenix/membercenter?channel=3", VipCenterActivity.class);
    }

    private VipSubscribleFrag subscribePage(VipCenterActivity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        VipSubscribleFrag page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VipSubscribleFrag) {
                page = (VipSubscribleFrag) fragment;
            }
        }
        final VipSubscribleFrag loaded = page;
        TestAppHolder.waitFor(() -> !loaded.getAdapter().getDatas().isEmpty());
        return loaded;
    }

    @Test
    public void vipCentreListsTheServersOffers() throws Exception {
        VipCenterActivity activity = openVipCentre();
        VipSubscribleFrag page = subscribePage(activity);

        assertEquals(0, ((NoScrollViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        List<String> offers = new ArrayList<>();
        for (RecyclerDataAdapter<?> row : page.getAdapter().getDatas()) {
            if (row instanceof VipSubProductAdapter) {
                offers.add(((VipSubProductAdapter) row).getData().getProduct_id());
            }
        }
        assertEquals("[vip_month, vip_year]", offers.toString());
        assertEquals("vip_month", page.productSelCtr.getSelProductId());
    }

    @Test
    public void buyingTheSelectedOfferEndsUnpaid() throws Exception {
        VipCenterActivity activity = openVipCentre();
        subscribePage(activity);
        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.tvBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }

        // Google Play was asked for the offer and answered that billing is unavailable
        assertEquals("fail 3", ShadowToast.getTextOfLatestToast());
        assertFalse(events.contains(OverseaEventType.kPurchaseSuccess));
        assertFalse(((VipService) ServiceRegistry.getObject("/profile/user")).isVip());
        assertTrue(server.store().orders.values().stream().noneMatch(order -> order.paid));
        assertEquals(0, ((NoScrollViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void paidPurchaseTurnsTheCentreToTheVipProfile() throws Exception {
        VipCenterActivity activity = openVipCentre();
        subscribePage(activity);
        // the payment, as the store holds it once Google Play has charged the user
        long uid = AppHolder.getInstance().getAccount().getUserId();
        server.store().markPaid(server.store().newOrder(uid, "vip_month").orderId);
        // what GooglePayCtr posts once Play hands back the selected product
        TypedValue2 paid = new TypedValue2(PbbVipEvent.PaySuccess);
        paid.setValue(new PbbVipPay("vip_month", 0, GooglePayCtr.GOOGLE_PLAY_CHANNEL));
        EventBus.getDefault().post(paid);

        NoScrollViewPager pages = activity.findViewById(R.id.viewpager);
        TestAppHolder.waitFor(() -> pages.getCurrentItem() == 1);
        TestAppHolder.waitFor(((VipService) ServiceRegistry.getObject("/profile/user"))::isVip);
        // the member's card on the profile page tells what the membership gives
        TestAppHolder.waitFor(() -> memberCard(activity.getWindow().getDecorView()) != null);
        assertEquals("All VIP books and cartoons", ((TextView) memberCard(activity.getWindow().getDecorView())
                .findViewById(R.id.tvDesc)).getText().toString());
    }

    @Test
    public void unreachableServerAfterAPurchaseStillClosesTheSpinner() throws Exception {
        VipCenterActivity activity = openVipCentre();
        subscribePage(activity);
        server.stop();
        EventBus.getDefault().post(new TypedValue2(OverseaEventType.kPurchaseSuccess));
        assertTrue(XCProgressHUD.isShowing(activity));

        // each failed check of the member's rights is retried half a second later, four in all
        for (int i = 0; i < 1500 && XCProgressHUD.isShowing(activity); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(XCProgressHUD.isShowing(activity));
    }

    private static VipInfoView memberCard(View view) {
        if (view instanceof VipInfoView && view.getVisibility() == View.VISIBLE) {
            return (VipInfoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VipInfoView card = memberCard(((ViewGroup) view).getChildAt(i));
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }
}
