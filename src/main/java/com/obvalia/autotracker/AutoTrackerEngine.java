/*
 * Entry points for starting and stopping tracking. init copies its arguments into AutoTrackerState
 * and builds a config with flush interval 3, disabling and reporting it when enable is false. It
 * then records the launch time once, initializes SensorsDataAPI and reports init. disable turns
 * tracking off on the shared instance and reports that.
 */
package com.obvalia.autotracker;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public abstract class AutoTrackerEngine
{
    public static void disable()
    {
        SensorsDataAPI.getInstance().disableTracking();
        AutoTrackReporter.reportEnableState(false, "enable_api");
    }


    public static void init(Context application, long startTime, int appId, String channel, boolean enable)
    {
        Log.d("AutoTrackerEngine", "==================+++++++++++++++++++++++++++++++");
        AutoTrackerState.startTime = startTime;
        AutoTrackerState.appCode = appId;
        AutoTrackerState.channel = channel;
        AutoTrackerState.application = (Application)application.getApplicationContext();
        AutoTrackConfigBuilder autoTrackConfigBuilder = new AutoTrackConfigBuilder("");
        autoTrackConfigBuilder.setFlushInterval(3);
        if (!enable) {
            autoTrackConfigBuilder.disableTracking();
            AutoTrackReporter.reportEnableState(false, "init");
        }

        SensorsDataAPI.getInstance();
        // Set only while still zero, so a repeated init keeps the first launch time, which
        // PageStack.reportLaunch subtracts from a page's ready time.
        if(TrackerRuntime.launchTime == 0L) {
            SensorsDataAPI.getInstance();
            TrackerRuntime.launchTime = SystemClock.elapsedRealtime();
        }


        SensorsDataAPI.init(application, autoTrackConfigBuilder, SensorsDataAPI.DebugMode.DEBUG_OFF);
        AutoTrackReporter.reportInit();
    }
}
