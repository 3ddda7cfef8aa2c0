package com.alvevel.reading.overseas.app.application.tasks;

import android.app.Application;

import cn.cydevex.gray.GrayManager;

import com.alvevel.business.util.PerfTrace;

/**
 * Initialises GrayManager off the UI thread, timed under "initGrayManagerTask".
 */
public class UiCreateGrayTask implements ITask{

    private Application mApplication;

    public UiCreateGrayTask(Application application) {

        mApplication = application;
    }

    @Override
    public boolean isRunOnUiThread() {
        return false;
    }

    @Override
    public void run() {
        PerfTrace.startTrace("initGrayManagerTask");
        GrayManager.getInstance().init(mApplication);
        PerfTrace.endTrace("initGrayManagerTask");
    }
}
