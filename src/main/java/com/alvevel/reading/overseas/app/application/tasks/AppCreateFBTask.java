package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;
import android.os.Bundle;

import app.ads2.AnalyticsFacade;

import com.alvevel.reading.overseas.util.FacebookExecutor;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Starts the Facebook SDK on the app's executor and creates the app-events logger that
 * AppController.getFacebookLogger() hands out and that the analytics facade's events go to. The SDK
 * needs the Facebook app id from the manifest; without one it throws and the logger stays null.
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
        AnalyticsFacade.setEventLogger(new AnalyticsFacade.EventLogger() {
            @Override
            public void logEvent(String eventName, Bundle props) {
                mFacebookLogger.logEvent(eventName, props);
            }

            @Override
            public void logPurchase(BigDecimal amount, Currency ccy, Bundle params) {
                mFacebookLogger.logPurchase(amount, ccy, params);
            }
        });
    }
}
