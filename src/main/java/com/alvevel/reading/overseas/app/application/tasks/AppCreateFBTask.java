package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;

import com.alvevel.reading.overseas.util.FacebookExecutor;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * Starts the Facebook SDK on the app's executor and creates the app-events logger that
 * AppController.getFacebookLogger() hands out. The SDK needs the Facebook app id from the
 * manifest; without one it throws and the logger stays null.
 */
public class AppCreateFBTask implements ITask {

    public static AppEventsLogger mFacebookLogger;

    private final Application mApplication;

    public AppCreateFBTask(Application application) {
        mApplication = application;
    }

    @Override
    public boolean isRunOnUiThread() {
        return false;
    }

    @Override
    public void run() {
        FacebookSdk.setExecutor(FacebookExecutor.getInstance());
        FacebookSdk.sdkInitialize(mApplication);
        mFacebookLogger = AppEventsLogger.newLogger(mApplication);
    }
}
