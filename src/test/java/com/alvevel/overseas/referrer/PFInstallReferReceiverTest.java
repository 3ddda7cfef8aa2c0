package com.alvevel.overseas.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.adjust.sdk.SharedPreferencesManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PFInstallReferReceiverTest {

    @Test
    public void installReferrerBroadcastReachesAdjust() {
        Application context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        intent.setPackage(context.getPackageName());
        intent.putExtra("referrer", "utm_source=test_store");
        // Adjust keeps its preferences in a process-wide instance, which an earlier test may have filled.
        int before = SharedPreferencesManager.getDefaultInstance(context).getRawReferrerArray().length();

        context.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();

        // One broadcast is one referrer: a receiver declared twice would save it twice.
        JSONArray referrers = SharedPreferencesManager.getDefaultInstance(context).getRawReferrerArray();
        assertEquals(referrers.toString(), before + 1, referrers.length());
        assertTrue(referrers.toString(), referrers.toString().contains("utm_source=test_store"));
    }
}
