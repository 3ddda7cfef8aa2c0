package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.cydevex.offlinepackage.OPManager;
import cn.cydevex.web.WebAssetsInitManager;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.server.ServerHelper;
import com.alvevel.business.util.PerfTrace;
import com.alvevel.business.util.ThreadHelper;
import com.alvevel.overseas.FontHelper;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.ad.GoogleAdMobHelper;
import com.alvevel.reading.overseas.app.application.AppController;
import com.alvevel.reading.overseas.app.main.MainActivity;
import com.alvevel.reading.overseas.util.ReportHelper;
import com.alvevel.reading.overseas.webview.offline.ReadingWebOnlineConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.obvalia.data.AppLifeMgr;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.LogManager;
import com.obvalia.log.ReportCache;
import com.obvalia.network.HostSwitcher;
import com.obvalia.network.UploadSwitcher;

import app.analytics.AdjustTracker;
import app.notify.NotificationHelper;
import app.push2.PushMessageDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.locale.LocaleStrings;

import appconfig.LogConfigStore;

/**
 * Startup step that must run on the UI thread. It initialises server settings, logging, web
 * assets, host switching and the SDK, the notification channels and what a push notification
 * shows and opens (MainActivity takes its route), and hooks analytics forwarding to Firebase,
 * Adjust and Facebook.
 */
public class UiCreateFirstTask implements ITask {

    private Application mApplication;

    public UiCreateFirstTask(Application application) {
        mApplication = application;
    }

    @Override
    public boolean isRunOnUiThread() {
        return true;
    }

    @Override
    public void run() {
        // ServerHelper goes first because the log URL and the product-environment flag used below
        // are read from it.
        ServerHelper.init(mApplication);
        LogConfigStore.init(mApplication);
        ReportCache.init(mApplication, ServerHelper.logUrlWithSuffix(""));
        // Kept after ReportCache.init, since it configures the same ReportCache.
        initReportHost();
        PerfTrace.startTrace("WebAssetsInitManager");
        WebAssetsInitManager.init(mApplication, ReadingWebOnlineConfig.instance());
        WebAssetsInitManager.instance().updateConfigs(true);
        PerfTrace.endTrace("WebAssetsInitManager");

        PerfTrace.startTrace("OPManager");
        OPManager.setProductEnv(ServerHelper.isProductEnv());
        PerfTrace.endTrace("OPManager");

        PerfTrace.startTrace("HostSwitcher");
        HostSwitcher.instance().init(mApplication);
        PerfTrace.endTrace("HostSwitcher");

        UploadSwitcher.instance().init(mApplication);

        PerfTrace.startTrace("AppLifeMgr");
        AppLifeMgr.init(mApplication);
        // Placed inside the AppLifeMgr trace, so its time is counted under that trace name.
        GoogleAdMobHelper.INSTANCE.initProxy();
        PerfTrace.endTrace("AppLifeMgr");
        // Receives the same product-environment flag that OPManager was given above.
        FontHelper.INSTANCE.init(new LocaleStrings.LocaleParams(mApplication)
                .setProductEnv(ServerHelper.isProductEnv()));

        String appName = mApplication.getString(R.string.app_name);
        NotificationHelper.createChannels(mApplication, mApplication.getPackageName(), appName);
        PushMessageDispatcher.setNotificationOptions(AppController.instance().appIconResId(), appName,
                MainActivity.class);
    }

    private void initReportHost() {
        PerfTrace.startTrace("initReportHost");
        // One backup report host, passed on as a list.
        ArrayList<String> banyuHosts = new ArrayList<>();
        banyuHosts.add("int-report-bak.reading.example");

        LogManager.instance().setBanyuReportHost(banyuHosts);

        ReportCache.setNetErrorListener(new ReportCache.NetErrorListener() {
            @Override
            public void onReportNetError(String reason) {
                //访问日志server异常的
                CrashReport.postCatchedException(new RuntimeException(reason));
            }
        });
        //set web view log report interval more longer
        ReportCache.setReportInterval(10 * 1000);
        //disable location gps
        ReportCache.setLocationEnabled(false);
        //set retry more time if post failed
        LogManager.getActionLogger().mConfig.setMaxRetry(10);
        // Both loggers get the same retry count of 10.
        LogManager.getWebViewLogger().mConfig.setMaxRetry(10);

        UMAnalyticsHelper.setIReportEvent(new UMAnalyticsHelper.IReportEvent() {
            @Override
            public void onReportEventAfter(Context context, String label, String groupLabel, Map<String, String> map) {
                // Events raised before the Firebase instance exists are dropped for Firebase,
                // Adjust and Facebook alike.
                if (UiCreateFirebaseTask.mFirebaseAnalytics == null) {
                    return;
                }
                try {
                    Bundle bundle = null;
                    // A null or empty map leaves the bundle null, so events are logged with no
                    // parameters.
                    if (map != null && map.size() > 0) {
                        bundle = new Bundle();
                        for (String key : map.keySet()) {
                            bundle.putString(key, map.get(key));
                        }

                        new HashMap<>(map);
                    }
                    // A final copy is needed because the background Runnables capture it.
                    final Bundle finalBundle = bundle;

                    // groupLabel must not be null; a null one ends in the catch below and is
                    // reported there.
                    if (TextUtils.equals(label, "Recording_Score")
                            || groupLabel.contains("页未录")
                            || groupLabel.contains("录绘本_")) {
                        return;
                    }

                    // When label and group match, the event name is the label alone. Filtered
                    // names also go to Adjust.
                    if (TextUtils.equals(label, groupLabel)) {
                        UiCreateFirebaseTask.mFirebaseAnalytics.logEvent(label, bundle);
                        if (ReportHelper.INSTANCE.isFiltered(label)) {
                            AdjustTracker.INSTANCE.trackEvent(label);
                            ThreadHelper.execute(new Runnable() {
                                @Override
                                public void run() {
                                    UiCreateFirebaseTask.mFirebaseAnalytics.logEvent(label, finalBundle);
                                }
                            });
                        }
                        return;
                    }

                    // Otherwise the name is label_group; for example, label "book" with group
                    // "show" gives "book_show", which is skipped.
                    String firEventName = label + "_" + groupLabel;
                    if (firEventName.equals("book_show")) {
                        return;
                    }
                    UiCreateFirebaseTask.mFirebaseAnalytics.logEvent(firEventName, bundle);
                    // The filter checks the combined name, but Adjust and Facebook receive only
                    // the label.
                    if (ReportHelper.INSTANCE.isFiltered(firEventName)) {
                        AdjustTracker.INSTANCE.trackEvent(label);
                        ThreadHelper.execute(new Runnable() {
                            @Override
                            public void run() {
                                AppCreateFBTask.mFacebookLogger.logEvent(label, finalBundle);
                            }
                        });
                    }

                } catch (Exception e) {
                    // Failures are reported and swallowed, so analytics never throws back into the
                    // caller.
                    e.printStackTrace();
                    CrashReport.postCatchedException(new RuntimeException("ReportEvent error: " + e.getMessage()));
                }
            }

            @Override
            public Map<String, String> onReportEventBefore(Context context, String label, String groupLabel, Map<String, String> map) {
                // Adds "channel" only for a BaseActivity with a non-empty channel. The caller's
                // map is changed in place; in every other case null is returned.
                if (context instanceof BaseActivity) {
                    try {
                        String channel = ((BaseActivity) context).getChannel();
                        if (!TextUtils.isEmpty(channel)) {
                            if (map == null) {
                                map = new HashMap<>(1);
                            }
                            map.put("channel", channel);
                            return map;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }
        });
        PerfTrace.endTrace("initReportHost");
    }
}
