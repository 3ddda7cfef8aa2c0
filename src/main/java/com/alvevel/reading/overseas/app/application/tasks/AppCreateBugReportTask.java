package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;

import com.alvevel.business.util.ErrorReporter;
import com.alvevel.reading.overseas.app.application.tools.ExceptionReporterImpl;

/**
 * Points the app's error reporter (used by SafeAlphaTask, SafeAnchorTask, ThreadHelper) at the
 * crash-report bridge, then adds the diagnostics reporter (AppCreateApmTask).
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
        ErrorReporter.INSTANCE.setReporter(new ExceptionReporterImpl());
        new AppCreateApmTask(mApplication).run();
    }
}
