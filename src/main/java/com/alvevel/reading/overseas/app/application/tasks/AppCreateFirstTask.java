package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;

import com.alvevel.business.app.AppHolder;
import com.alvevel.reading.overseas.BuildConfig;
import com.alvevel.reading.overseas.app.application.AppComponent;
import com.alvevel.reading.overseas.app.module.LoginConfig;
import com.obvalia.network.HttpEngine;

import app.util.AppContextHolder;
import app.util.StoragePaths;

import appinfo.AppSource;

/**
 * First start-up step; every other app-create task waits for it. It makes the application
 * context, the app type (the one the login config names; logs and requests carry it), the storage
 * paths, the app-wide managers (AppHolder), the shared HTTP engine and the image loader available.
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
        AppSource.appType = new LoginConfig().getAppType();
        StoragePaths.getInstance().init(mApplication, BuildConfig.DEBUG);
        AppHolder.setInstance(new AppComponent());
        HttpEngine.init(mApplication);
        AppHolder.getInstance().getImageLoader().init(mApplication);
    }
}
