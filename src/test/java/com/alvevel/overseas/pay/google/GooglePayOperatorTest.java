package com.alvevel.overseas.pay.google;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alvevel.business.app.TestAppHolder;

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
        uid = TestAppHolder.installWithGuest().getUserId();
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
