package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;

import com.alvevel.business.app.AppHolder;
import com.alvevel.reading.overseas.app.application.AppComponent;
import com.obvalia.network.HttpEngine;

import app.util.AppContextHolder;

/**
 * First start-up step; every other app-create task waits for it. It makes the application
 * context, the app-wide managers (AppHolder) and the shared HTTP engine available.
 */
public class AppCreateFirstTask implements ITask {

    private final Application mApplication;

    public AppCreateFirstTask(Application application) {
        mApplication = application;
    }

    @Override
    public boolean isRunOnUiThread() {
        return true;
    }

    @Override
    public void run() {
        AppContextHolder.setAppContext(mApplication);
        AppHolder.setInstance(new AppComponent());
        HttpEngine.init(mApplication);
    }
}
