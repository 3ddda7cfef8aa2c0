package com.alvevel.reading.overseas.app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TabHost;


import router.Router;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.web.PbbWebViewActivity;
import com.alvevel.dailystudy.home.HomePageActivity;
import com.alvevel.reading.my.ui.MineActivity;
import com.alvevel.reading.overseas.ad.GPRefefferHelper;
import com.alvevel.reading.overseas.store.StoreActivity;
import com.obvalia.account.AccountManager2;
import com.obvalia.login.LandingActivity;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/** The main screen: its TabHost starts the home, cartoon, store and mine tabs as embedded activities. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnTheHomeTabAndSwitchesToTheMineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TabHost tabs = main.findViewById(android.R.id.tabhost);

        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertTrue(main.getCurrentActivity() instanceof HomePageActivity);
        assertEquals(main, main.getCurrentActivity().getParent());

        tabs.setCurrentTab(3);
        assertTrue(main.getCurrentActivity() instanceof MineActivity);
    }

    @Test
    public void aRouteExtraOpensItsPageAndAnInitTabSelectsTheStore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("route", "https://example.com/news").putExtra("init_tab", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PbbWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(main.getCurrentActivity() instanceof StoreActivity);
    }

    @Test
    public void tabSwitchRouteSelectsTheCartoonTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(Router.getInstance().open(main, "/tabbar/switch/cartoonhome"));
        ShadowLooper.idleMainLooper();

        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals("tab_cartoon", tabs.getCurrentTabTag());
    }

    @Test
    public void asksForTheNotificationPermissionWhenNotificationsAreOff() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(2023, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
    }

    @Test
    public void reportsWhichOfTheCheckedAppsAreInstalled() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Map<String, Map<String, String>> reported = TestAppHolder.recordReports();

        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Map<String, String> apps = reported.get("third_app/applist");
        assertEquals("1", apps.get("com.tencent.mm"));
        assertEquals("0", apps.get("com.eg.android.AlipayGphone"));
    }

    /**
     * On a device with the Play Store (its referrer service is the test's own), the main screen's
     * resume reports the install referrer with the user once; a later resume asks no more.
     */
    @Test
    public void reportsTheInstallReferrerOfThePlayStoreOnceForTheUser() throws Exception {
        long uid = TestAppHolder.installWithGuest().getUserId();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        int[] asked = new int[1];
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        asked[0]++;
                        Bundle referrer = new Bundle();
                        referrer.putString("install_referrer", "utm_source=partner");
                        referrer.putLong("referrer_click_timestamp_seconds", 1700000000L);
                        return referrer;
                    }
                });
        Map<String, Map<String, String>> reported = TestAppHolder.recordReports();

        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        ShadowLooper.idleMainLooper();

        Map<String, String> referrer = reported.get("client_referrer/client_referrer");
        assertEquals("utm_source=partner", referrer.get(GPRefefferHelper.KEY_INSTALL_REFERRER));
        assertEquals("1700000000", referrer.get(GPRefefferHelper.KEY_REFERRER_CLICK_TIMESTAMP));
        assertEquals(String.valueOf(uid), referrer.get("uid"));
        assertEquals(1, asked[0]);
        assertTrue(AppHolder.getInstance().getCommonPreferences().getBoolean(GPRefefferHelper.Companion.getARG_SAVE_REFERRER(), false));
    }

    /**
     * Logging out (the settings' log out) while the main screen is open: the main screen hears the
     * logout once and opens the landing page. The test's own before-logout hook stops a second
     * logout, which would otherwise follow the first without end.
     */
    @Test
    public void aLogoutWithTheMainScreenOpenLandsOnTheLandingPageOnce() throws Exception {
        TestAppHolder.setUp();
        Store.User reader = LocalServerAddressPlugin.server().store().newUser(false);
        AccountManager2 account = TestAppHolder.signIn(reader);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(main).clearNextStartedActivities();
        int[] logouts = new int[1];
        account.addBeforeLogoutListener(finish -> {
            if (++logouts[0] == 1) {
                finish.onActionFinished();
            }
        });

        account.refreshSession();
        ShadowLooper.idleMainLooper();

        assertEquals(1, logouts[0]);
        assertEquals(LandingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
