package com.alvevel.overseas.pay.google;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @Test
    public void subscriptionPurchaseAnswersUnpaidWhenPlayBillingIsUnavailable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager billingManager = new BillingManager(activity);
        final List<String> outcomes = new ArrayList<>();

        billingManager.startPay(new PayProductInfo.Builder()
                        .setProductId("vip_month")
                        .setProductType("subs")
                        .setChannel("12")
                        .build(),
                new PayCallback() {
                    @Override
                    public void onPaySuc() {
                        outcomes.add("paid");
                    }

                    @Override
                    public void onPayFail(String msg) {
                        outcomes.add(msg);
                    }

                    @Override
                    public void onCancel() {
                        outcomes.add("cancel");
                    }
                });
        ShadowLooper.idleMainLooper();

        assertEquals(1, outcomes.size());
        assertEquals("fail 3", outcomes.get(0));
    }
}
