package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;

import com.alvevel.business.util.DiagnosticsManager;
import com.alvevel.business.util.TraceUtil;
import com.alvevel.reading.overseas.app.application.tools.ExceptionReporterImpl;

public class AppCreateApmTask implements ITask {
    private final Application mApplication;

    public AppCreateApmTask(Application application) {
        mApplication = application;
    }

    @Override
    public void run() {
        // The begin and end calls share one label, so the trace shows only the time spent setting
        // the diagnostics reporter.
        TraceUtil.begin("initDiagnostics");
        DiagnosticsManager.INSTANCE.setReporter(new ExceptionReporterImpl());
        TraceUtil.end("initDiagnostics");
    }

    @Override
    public boolean isRunOnUiThread() {
        return false;
    }
}
