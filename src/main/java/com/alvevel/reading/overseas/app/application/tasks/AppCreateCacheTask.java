package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;

import cn.cydevex.offlinepackage.OPManager;
import cn.cydevex.util.DiskCacheManager;
import cn.cydevex.webview.ResourceManager;

import com.alvevel.business.util.PerfTrace;
import com.obvalia.network.HttpEngine;

/**
 * Sets up the on-disk caches: web resources, downloaded files (voice and media, DiskCacheManager)
 * and the offline web packages (the app ships none in its assets; they come from the server).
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
        DiskCacheManager.getInstance().init(mApplication, HttpEngine.getInstance());
        OPManager.initialize(false);
        PerfTrace.endTrace("AppCreateCacheTask");
    }
}
