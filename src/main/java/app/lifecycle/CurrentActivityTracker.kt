/*
 * Keeps the Activity most recently resumed in currentActivity, readable anywhere but set only
 * here; it receives events only after being registered with an Application, and every callback
 * except resume and stop does nothing.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 维护一个最新的resumed Activity。
 */
object CurrentActivityTracker : Application.ActivityLifecycleCallbacks {
    
    var currentActivity: Activity? = null
        private set
    
    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }
    
    override fun onActivityPaused(activity: Activity) {
        // do nothing
    }
    
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // do nothing
    }
    
    override fun onActivityStarted(activity: Activity) {
        // do nothing
    }
    
    override fun onActivityStopped(activity: Activity) {
        // Cleared only if the stopping activity is still the stored one, so a newer resumed
        // activity is kept when an older one stops.
        if (currentActivity == activity) currentActivity = null
    }
    
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // do nothing
    }
    
    override fun onActivityDestroyed(activity: Activity) {
        // do nothing
    }
}
