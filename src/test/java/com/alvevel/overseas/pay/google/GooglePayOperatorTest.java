package com.alvevel.overseas.pay.google;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppContextHolder;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * Confirming a store purchase with the server: refused while the server holds it unpaid, accepted
 * once the order is paid, and only then is the user VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePayOperatorTest {
    private StubServer server;
    private long uid;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(context);
        HttpEngine engine = HttpEngine.getHttpEngine(context);
        DispatchCenter.initSecureScheduler(context, new String[]{"int.app.example"}, new String[0], false);
        final JSONObject guest = engine.httpPost("/account/register_guest", new JSONObject())._data;
        uid = guest.getLong("mid");
        // The common header fields every POST carries: who is signed in.
        engine.setPostHeaderWriter(body -> {
            try {
                body.put("h_m", guest.getLong("mid"));
                body.put("token", guest.getString("token"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @After
    public void tearDown() {
        HttpEngine.getInstance().setPostHeaderWriter(null);
    }

    private String confirm(GooglePurchaseInfo purchase) throws InterruptedException {
        final String[] outcome = new String[1];
        GooglePayOperator.confirmPurchase(purchase, new CheckOrderListener() {
            @Override
            public void onSheetStatusSuccess(String subId) {
                outcome[0] = "confirmed " + subId;
            }

            @Override
            public void onSheetStatusFailed(String errMsg) {
                outcome[0] = "failed " + errMsg;
            }
        });
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome[0];
    }

    @Test
    public void confirmsAPurchaseOnlyOnceItIsPaid() throws Exception {
        GooglePurchaseInfo purchase = new GooglePurchaseInfo();
        purchase.purchaseToken = "purchase-1";
        purchase.subscriptionId = "vip_month";
        purchase.uid = uid;

        assertEquals("failed payment not received", confirm(purchase));
        assertEquals(false, server.store().isVip(uid));

        server.store().markPaid(server.store().orderByToken("purchase-1").orderId);
        assertEquals("confirmed vip_month", confirm(purchase));
        assertEquals(true, server.store().isVip(uid));
    }
}
