package com.alvevel.reading.overseas.vip.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvevel.business.vip.PbbVipEvent;
import com.alvevel.overseas.pay.google.PayCallback;
import com.alvevel.reading.overseas.vip.model.VipProductInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.util.TypedValue2;
import de.greenrobot.event.EventBus;

/**
 * A Google Play purchase that Play does not complete (no billing service on this host) reports the
 * failure to the caller and posts no pay-success event: nothing turns VIP on.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePayCtrTest {
    private final List<Object> events = new ArrayList<>();

    public void onEvent(TypedValue2 event) {
        events.add(event.getType());
    }

    @Test
    public void unpaidPurchasePostsNoPaySuccess() {
        // as the app's first start-up step does (AppCreateFirstTask)
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> failures = new ArrayList<>();
        EventBus.getDefault().register(this);
        try {
            VipProductInfo product = new VipProductInfo();
            product.setProductid("vip_month");
            product.setProducttype("subs");
            product.setChannel("16");
            new GooglePayCtr(activity, new PayCallback() {
                @Override
                public void onPaySuc() {
                    failures.add("paid");
                }

                @Override
                public void onPayFail(String msg) {
                    failures.add("fail");
                }

                @Override
                public void onCancel() {
                    failures.add("cancel");
                }
            }).googlePay(product);
            ShadowLooper.idleMainLooper();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("[fail]", failures.toString());
        assertTrue(!events.contains(PbbVipEvent.PaySuccess));
    }
}
