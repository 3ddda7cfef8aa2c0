/*
 * Installs an ExceptionReporterImpl into the shared ErrorReporter singleton during app start-up,
 * and wraps that setup in a performance trace section named "initDiagnostics".
 */
package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;

import com.alvevel.business.util.ErrorReporter;
import com.alvevel.business.util.PerfTrace;
import com.alvevel.reading.overseas.app.application.tools.ExceptionReporterImpl;

public class AppCreateApmTask implements ITask {
    private final Application mApplication;

    public AppCreateApmTask(Application application) {
        mApplication = application;
    }

    @Override
    public void run() {
        PerfTrace.startTrace("initDiagnostics");
        ErrorReporter.INSTANCE.setReporter(new ExceptionReporterImpl());
        PerfTrace.endTrace("initDiagnostics");
    }

    @Override
    public boolean isRunOnUiThread() {
        // Declares that this setup does not need the UI thread.
        return false;
    }
}
