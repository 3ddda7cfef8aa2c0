package com.alvevel.overseas.referrer;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.adjust.sdk.SharedPreferencesManager;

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

        context.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();

        String saved = SharedPreferencesManager.getDefaultInstance(context).getRawReferrerArray().toString();
        assertTrue(saved, saved.contains("utm_source=test_store"));
    }
}
