package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;

import com.alvevel.business.share.ShareRouter;
import com.alvevel.business.util.PerfTrace;
import com.alvevel.dailystudy.DailyStudyModule;
import com.alvevel.reading.overseas.app.AppModule;
import com.alvevel.reading.overseas.app.MainModule;
import com.alvevel.reading.overseas.app.NetworkConfig;
import com.alvevel.reading.overseas.app.WebModule;
import com.alvevel.reading.overseas.app.module.InitModuleHelper;

/**
 * Registers the services, models and observers of every module (InitModuleHelper, whose
 * observers load the account, commodity and picture-book routes), the app's own routes, those of
 * daily study and sharing, and the shared HTTP engine's headers and timeouts.
 */
public class AppCreateModuleInitTask implements ITask {

    private final Application mApplication;

    public AppCreateModuleInitTask(Application application) {
        mApplication = application;
    }

    @Override
    public boolean isRunOnUiThread() {
        return true;
    }

    @Override
    public void run() {
        PerfTrace.startTrace("AppCreateModuleInitTask");
        InitModuleHelper.init();
        new AppModule().load();
        new MainModule().load();
        new WebModule().load();
        new DailyStudyModule().load();
        new ShareRouter().load();
        NetworkConfig.config();
        PerfTrace.endTrace("AppCreateModuleInitTask");
    }
}
