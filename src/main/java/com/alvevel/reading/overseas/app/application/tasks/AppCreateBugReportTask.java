package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;

/**
 * Points the app's error reporter (used by SafeAlphaTask, SafeAnchorTask, ThreadHelper) at the
 * crash-report bridge (AppCreateApmTask).
 */
public class AppCreateBugReportTask implements ITask {

    private final Application mApplication;

    public AppCreateBugReportTask(Application application) {
        mApplication = application;
    }

    @Override
    public boolean isRunOnUiThread() {
        return false;
    }

    @Override
    public void run() {
        new AppCreateApmTask(mApplication).run();
    }
}
