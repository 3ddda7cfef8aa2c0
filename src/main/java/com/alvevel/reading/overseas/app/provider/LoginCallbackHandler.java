/*
 * Page navigator registered for the login callback route. open stores a login_callback_from_login
 * flag in the common preferences, then starts the main activity. close tags crash reports with the
 * current SDK session as the user id, and init does nothing.
 */
package com.alvevel.reading.overseas.app.provider;

import android.app.Activity;
import android.content.Context;

import com.alvevel.reading.overseas.app.MainActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.obvalia.login.bindphone.SdkHolder;

import app.service.navigation.PageNavigator;
import app.ui.base.AppInstance;

public class LoginCallbackHandler implements PageNavigator {
    @Override
    public void open(Activity context) {
        AppInstance.getInstance().getCommonPreferences().edit()
                .putBoolean("login_callback_from_login",true)
                .apply();
        MainActivity.companion.start(context);
    }

    @Override
    public void close() {
        CrashReport.setUserId(Long.toString(SdkHolder.getSdk().getSession()));
    }


    @Override
    public void init(Context context) {
    }
}
