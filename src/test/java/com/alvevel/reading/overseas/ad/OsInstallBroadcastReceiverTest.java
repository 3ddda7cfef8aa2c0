package com.alvevel.reading.overseas.ad;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.AccountManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The store's install-referrer broadcast reaches the analytics report with the referrer and the user. */
@RunWith(RobolectricTestRunner.class)
public class OsInstallBroadcastReceiverTest {

    @Test
    public void installReferrerIsReportedWithTheUser() throws Exception {
        AccountManager account = TestAppHolder.installWithGuest();
        Map<String, Map<String, String>> reported = TestAppHolder.recordReports();
        Application context = RuntimeEnvironment.getApplication();

        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName()).putExtra("referrer", "utm_source=test_store"));
        ShadowLooper.idleMainLooper();

        Map<String, String> params = reported.get("install_referrer/install_referrer");
        assertEquals("utm_source=test_store", params.get("info"));
        assertEquals(String.valueOf(account.getUserId()), params.get("uid"));
    }
}
