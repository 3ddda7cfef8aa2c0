/*
 * Handles login events: after login it tags crash reports with the account's user id, and on going
 * home it stores a from-login flag in common preferences before opening MainActivity through its
 * from-login entry.
 */
package com.alvevel.reading.overseas.app.module;

import android.app.Activity;
import android.content.Context;

import com.alvevel.business.app.AppHolder;
import com.alvevel.reading.overseas.app.main.MainActivity;
import com.tencent.bugly.crashreport.CrashReport;

import com.obvalia.login.util.AccountHelper;

public class LoginCallback implements callback.LoginCallback {

    /**
     * Preference key that onGotoHome sets to true.
     */
    public static final String KEY_FROM_LOGIN = "login_callback_from_login";

    public void init(Context context) {

    }

    @Override
    public void onFinishLogin() {
        CrashReport.setUserId(Long.toString(AccountHelper.getAccount().getUserId()));
    }

    @Override
    public void onGotoHome(Activity activity) {
        // apply() writes asynchronously, but the in-memory preferences already hold true when
        // MainActivity opens.
        AppHolder.getInstance().getCommonPreferences().edit().putBoolean(KEY_FROM_LOGIN, true).apply();
        MainActivity.Companion.openFromLogin(activity);
    }

}
