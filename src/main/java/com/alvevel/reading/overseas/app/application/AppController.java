package com.alvevel.reading.overseas.app.application;

import android.app.Application;

import cn.cydevex.webview.WebViewManager;

import com.alvevel.overseas.push.FcmPushHelper;
import com.alvevel.reading.overseas.app.application.tasks.AppCreateFBTask;
import com.alvevel.reading.overseas.app.config.AppConfig;
import com.alvevel.reading.overseas.app.main.MainActivity;
import com.alvevel.reading.overseas.app.splash.SplashActivity;
import com.alvevel.reading.overseas.webview.ReadingWebViewActivityImplHelper;
import com.alvevel.reading.overseas.webview.ReadingWebViewImplHelper;
import com.facebook.appevents.AppEventsLogger;
import com.obvalia.network.statistics.StatisticsConfig;
import com.obvalia.network.statistics.StatisticsManager;
import com.obvalia.network.statistics.StatisticsType;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Base of the app's Application. The flavour (ApplicationLike) supplies the config and the icon
 * ids; this class runs the start-up: the app-create task graph (context, managers, modules and
 * routes, caches, crash reports, overseas config), the activity lifecycle reports, the web view
 * extension and request statistics, then the UI-create task graph (server, logs, web assets,
 * analytics, account refresh).
 */
public abstract class AppController extends Application {

    /**
     * Set by the subclass before super.onCreate(), so start-up code already finds it.
     */
    public static AppController sInstance;

    public static AppController instance() {
        return sInstance;
    }

    public Application getApplication() {
        return this;
    }

    public abstract AppConfig getAppConfig();

    public abstract int appIconResId();

    public abstract int appRectIconResId();

    public abstract int appShareLogoResId();

    public abstract int appShareLogoRectResId();

    public abstract int splashBottomResId();

    /**
     * The Facebook app-events logger made by AppCreateFBTask; null until that task has run.
     */
    public AppEventsLogger getFacebookLogger() {
        return AppCreateFBTask.mFacebookLogger;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (sInstance == null) {
            sInstance = this;
        }
        AppStartupManager.startAppCreate(this);
        registerActivityLifecycleCallbacks(ActLifecycleHelper.INSTANCE);
        registerActivityLifecycleCallbacks(FcmPushHelper.getInstance());
        // Push taps open the splash, which hands the route to the main tabs once they are up.
        FcmPushHelper.getInstance().setPushConfig(new FcmPushHelper.PushConfig()
                .setLaunchActivityName(MainActivity.class.getName())
                .setPushActivityName(SplashActivity.class.getName())
                .setSmallIconRes(appIconResId()));
        AppInstances.getAccount().addTokenChangedListener(FcmPushHelper.getInstance());
        AppInstances.getAccount().addBeforeLogoutListener(FcmPushHelper.getInstance());
        WebViewManager.getInstance().init(new ReadingWebViewImplHelper(),
                new ReadingWebViewActivityImplHelper(null, null), new WebViewManager.WebViewStyle());
        // Request statistics: each API's response times and failures in bands, reported every minute.
        ArrayList<Integer> bands = new ArrayList<>(Arrays.asList(0, 500, 1000, 3000));
        StatisticsManager.init(this, "", new ArrayList<>(Arrays.asList(
                new StatisticsConfig(StatisticsType.ApiRequestSuccess, bands),
                new StatisticsConfig(StatisticsType.ApiRequestFailed, bands))));
        StatisticsManager.instance().startStatistics(new JSONObject());
        AppStartupManager.startUICreate(this);
    }
}
