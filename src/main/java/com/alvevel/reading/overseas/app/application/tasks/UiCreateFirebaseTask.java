package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;

import com.alvevel.business.util.PerfTrace;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Creates the Firebase Analytics instance; UiCreateFirstTask forwards every UMAnalyticsHelper
 * event to it once it exists.
 */
public class UiCreateFirebaseTask implements ITask {

    public static FirebaseAnalytics mFirebaseAnalytics;

    private final Application mApplication;

    public UiCreateFirebaseTask(Application application) {
        mApplication = application;
    }

    @Override
    public boolean isRunOnUiThread() {
        return true;
    }

    @Override
    public void run() {
        PerfTrace.startTrace("UiCreateFirebaseTask");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mApplication);
        PerfTrace.endTrace("UiCreateFirebaseTask");
    }
}
