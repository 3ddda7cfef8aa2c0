package com.alvevel.reading.overseas.app.application.tasks;

import com.alvevel.business.util.PerfTrace;
import com.alvevel.reading.overseas.util.upload.UpLoadDeviceInfoManager;

/**
 * Sends device info off the UI thread, timed under "UpLoadDeviceInfoManager".
 */
public class UiCreateUploadInfoTask implements ITask {
    @Override
    public boolean isRunOnUiThread() {
        return false;
    }

    @Override
    public void run() {
        PerfTrace.startTrace("UpLoadDeviceInfoManager");
        UpLoadDeviceInfoManager.getInstance().reportInfo();
        PerfTrace.endTrace("UpLoadDeviceInfoManager");
    }
}
