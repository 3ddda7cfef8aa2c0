package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;

import com.alvevel.reading.overseas.config.FBLocaleConfig;

/**
 * Overseas configuration: the regional remote-config defaults, then the fetch of the remote
 * values (which also sets the HTTP-DNS region).
 */
public class AppCreateOSConfigTask implements ITask {

    private final Application mApplication;

    public AppCreateOSConfigTask(Application application) {
        mApplication = application;
    }

    @Override
    public boolean isRunOnUiThread() {
        return false;
    }

    @Override
    public void run() {
        FBLocaleConfig.INSTANCE.initDefaults();
        FBLocaleConfig.INSTANCE.initDns();
    }
}
