/*
 * Concrete application controller for this app: it supplies the config and the launcher,
 * share-logo and splash resource ids, and prepares process start-up.
 */
package com.alvevel.reading.overseas.app.application;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.config.AppConfig;

import app.util.Logger2;
import app.util.MiscUtils;

public class ApplicationLike extends AppController {

    @Override
    public AppConfig getAppConfig() {
        // A new AppConfig is created on every call, so callers don't share one instance through
        // this method.
        return new AppConfig();
    }

    @Override
    public int appIconResId() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int appRectIconResId() {
        return 0;
    }

    @Override
    public int appShareLogoResId() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int appShareLogoRectResId() {
        return R.drawable.img_app_logo;
    }

    @Override
    public int splashBottomResId() {
        return R.drawable.splash_logo;
    }


    @Override
    public void onCreate() {
        // 屏蔽日志开关
        Logger2.setEnabled(false);
        MiscUtils.defaultValue = 4;
        // The static instance is set before super.onCreate() so it is already in place while the
        // superclass start-up runs.
        AppController.sInstance = this;
        super.onCreate();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached, before onCreate runs.
        MultiDex.install(base);
    }

}
