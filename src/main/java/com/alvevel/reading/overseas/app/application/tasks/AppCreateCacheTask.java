package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;

import cn.cydevex.offlinepackage.OPManager;
import cn.cydevex.webview.ResourceManager;

import com.alvevel.business.util.PerfTrace;

/**
 * Sets up the on-disk caches: web resources and the offline web packages (the app ships none in
 * its assets; they come from the server).
 */
public class AppCreateCacheTask implements ITask {

    private final Application mApplication;

    public AppCreateCacheTask(Application application) {
        mApplication = application;
    }

    @Override
    public boolean isRunOnUiThread() {
        return false;
    }

    @Override
    public void run() {
        PerfTrace.startTrace("AppCreateCacheTask");
        ResourceManager.init(mApplication, null);
        OPManager.initialize(false);
        PerfTrace.endTrace("AppCreateCacheTask");
    }
}
