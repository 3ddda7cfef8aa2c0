/*
 * Follows the app's activity lifecycle to keep a weak handle to the latest created or resumed
 * activity and a cached hash of its window decor view. One shared instance is created lazily. The
 * callbacks write the two fields and the getters read them. The hash uses -1 to mean unknown:
 * create and pause reset it, resume fills it, and getDecorViewHash refills it on demand.
 */
package com.obvalia.autotracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Held weakly so a finished activity can be collected, after which getCurrentActivity returns
     * null.
     */
    private WeakReference activityRef = new WeakReference<Activity>(null);
    private int decorViewHash = -1;
    private String pageKey = null;
    private static volatile ActivityLifecycleTracker instance = null;

    private ActivityLifecycleTracker(){
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock stops two threads from creating two.
     */
    public static ActivityLifecycleTracker getInstance() {
        if (null == instance) {
            synchronized (ActivityLifecycleTracker.class) {
                if (null == instance) {
                    instance = new ActivityLifecycleTracker();
                }
            }
        }
        return instance;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.setCurrentActivity(activity);
        // Embedded child activities leave the hash alone, so only top-level activities reset or
        // set it, here and in resume and pause.
        if (!activity.isChild()) {
            this.decorViewHash = -1;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.setCurrentActivity(activity);
        if (!activity.isChild()) {
            this.decorViewHash = activity.getWindow().getDecorView().hashCode();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!activity.isChild()) {
            this.decorViewHash = -1;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void setCurrentActivity(Activity activity) {
        this.activityRef = new WeakReference(activity);
    }

    public int getDecorViewHash() {
        // Recomputes lazily after a reset while the referenced activity is still alive; otherwise
        // -1 comes back.
        if (this.decorViewHash == -1 && this.activityRef != null && this.activityRef.get() != null) {
            this.decorViewHash = ((Activity) this.activityRef.get()).getWindow().getDecorView().hashCode();
        }

        return this.decorViewHash;
    }




    public Activity getCurrentActivity() {
        return (Activity)this.activityRef.get();
    }



    public String getPageKey() {
        return pageKey;
    }

}
