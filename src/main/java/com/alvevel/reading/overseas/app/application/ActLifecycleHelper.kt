/*
 * Preloads analytics before each activity is created and reports app_open and app_close events as
 * activities resume and stop. Each event kind keeps its own timestamp, so the two throttle
 * separately. A report is skipped if the same kind was last reported within REPORT_DUR.
 * onActivityPreCreated is only dispatched on Android 10 (API 29) and later.
 */
package com.alvevel.reading.overseas.app.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.ads2.AnalyticsFacade
import app.util.AppContextHolder
import app.util.Logger2
import com.obvalia.data.UMAnalyticsHelper

object ActLifecycleHelper : Application.ActivityLifecycleCallbacks {

    /**
     * Minimum gap in milliseconds between two reports of one kind; e.g. a report at t=1000 blocks
     * a resume at t=1200 (200 ≤ 300), and one at t=1400 (400 > 300) reports again.
     */
    private const val REPORT_DUR = 300L

    /**
     * Starts at 0, so the first resume passes the throttle check.
     */
    var mLastAppOpenTime = 0L

    var mLastAppCloseTime = 0L


    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        AnalyticsFacade.preload()
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        if (System.currentTimeMillis() - mLastAppOpenTime > REPORT_DUR) {
            try {
                UMAnalyticsHelper.reportEvent(
                    AppContextHolder.getAppContext(),
                    "app_open", "app_open"
                )
                // Updated only after reportEvent returns, so if it throws, the old time stays and
                // the next resume tries again.
                mLastAppOpenTime = System.currentTimeMillis()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The log sits inside the throttle, so skipped resumes log nothing.
            Logger2.debug("${activity.localClassName}==onActivityResumed====")
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        if (System.currentTimeMillis() - mLastAppCloseTime  > REPORT_DUR) {
            try {
                // Unlike the open report, this overload is called without a context.
                UMAnalyticsHelper.reportEvent("app_close", "app_close")
                mLastAppCloseTime = System.currentTimeMillis()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Logger2.debug("${activity.localClassName}==onActivityStopped====")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }


}
