package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.util.PerfTrace;
import com.alvevel.overseas.push.FcmPushHelper;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.guide.UserGuideHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.obvalia.account.AccountManager2;
import com.obvalia.account.RefreshTokenTask;
import com.obvalia.data.UMAnalyticsHelper;

import events.Dispatcher;

import app.util.UserSession;

import appinfo.AppSource;

/**
 * Background startup step. It refreshes the token, reports app-open events, listens for user
 * changes and refreshes online config and resources.
 */
public class UiCreateLastTask implements ITask {

    private Application mApplication;

    public UiCreateLastTask(Application application) {
        mApplication = application;
    }

    @Override
    public boolean isRunOnUiThread() {
        return false;
    }

    @Override
    public void run() {
        PerfTrace.startTrace("uiLastTask");
        PerfTrace.startTrace("updateAccountData");
        AppInstances.getAccount().refreshToken(new RefreshTokenTask.AuthListener() {
            @Override
            public void onGetAuthFinished(boolean succ, String reason) {
                // The crash-report user id is set only after a successful refresh. The push token
                // is fetched either way.
                if (succ) {
                    CrashReport.setUserId(Long.toString(AppInstances.getAccount().getUserId()));
                }

                FcmPushHelper.fetchToken();
            }
        });

        // Only a logged-in user, meaning a non-zero id, reports here. Later logins report through
        // the user-change listener.
        if (0 != AccountManager2.getInstance().getUserId()) {
            reportAppFirstOpen();

            Dispatcher.getInstance()
                    .logEvent(AccountManager2.getInstance().getUserId(), AppSource.getSource(), AppInstances.getAccount().toJson());
        }
        PerfTrace.endTrace("updateAccountData");
        PerfTrace.startTrace("registerOnUserChangedListener");


        AppInstances.getAccount().setUserChangeListener(new UserSession.OnUserChangedListener() {
            @Override
            public void onUserChanged() {
                // Every user change reports app_open again.
                reportAppFirstOpen();
                UserGuideHelper.INSTANCE.dataObtain();
            }
        });
        PerfTrace.endTrace("registerOnUserChangedListener");
        PerfTrace.startTrace("getOnlineConfig");
        AppInstances.getOnlineConfig().update();
        AppInstances.getOnlineResourceManager().refreshAll();
        PerfTrace.endTrace("getOnlineConfig");
        PerfTrace.endTrace("uiLastTask");
    }

    /**
     * app_open is sent on every call. app_first_open is sent once per preferences store, because
     * the flag reads true until it is written false.
     */
    private void reportAppFirstOpen() {
        UMAnalyticsHelper.reportEvent(mApplication, "app_open", "app_open");
        if (AppHolder.getInstance().getCommonPreferences().getBoolean("app_first_open", true)) {
            UMAnalyticsHelper.reportEvent(mApplication, "app_first_open", "app_first_open");
            AppHolder.getInstance().getCommonPreferences().edit().putBoolean("app_first_open", false).apply();
        }
    }
}
