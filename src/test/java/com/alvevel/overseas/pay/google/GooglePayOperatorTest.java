package com.alvevel.overseas.pay.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.util.AppContextHolder;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GooglePayOperatorTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(context);
        HttpEngine.getHttpEngine(context);
        DispatchCenter.initSecureScheduler(context, new String[]{"scheduler.test"}, new String[0], false);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SERVER_ADDRESS_SETTING);
    }

    @Test
    public void purchaseTheServerDoesNotHoldAsPaidIsNotConfirmed() throws Exception {
        GooglePurchaseInfo purchase = new GooglePurchaseInfo();
        purchase.purchaseToken = "token-never-paid";
        purchase.subscriptionId = "vip_month";
        purchase.packageName = "com.alvevel.reading.overseas";
        final List<String> outcomes = new ArrayList<>();

        GooglePayOperator.confirmPurchase(purchase, new CheckOrderListener() {
            @Override
            public void onSheetStatusSuccess(String subId) {
                outcomes.add("confirmed " + subId);
            }

            @Override
            public void onSheetStatusFailed(String errMsg) {
                outcomes.add("failed");
            }
        });
        for (int i = 0; i < 200 && outcomes.isEmpty(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, outcomes.size());
        assertTrue(outcomes.get(0), outcomes.get(0).startsWith("failed"));
    }
}
