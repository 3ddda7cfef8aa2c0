package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;

/**
 * Screen adaptation. The AutoSize library adapts itself when the process starts; nothing in this
 * app configures it, so the step has no work of its own.
 */
public class AppCreateAutoSizeTask implements ITask {

    private final Application mApplication;

    public AppCreateAutoSizeTask(Application application) {
        mApplication = application;
    }

    @Override
    public boolean isRunOnUiThread() {
        return false;
    }

    @Override
    public void run() {
    }
}
