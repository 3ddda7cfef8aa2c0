package com.alvevel.reading.overseas.app.splash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

class SplashActivity$1 implements Application.ActivityLifecycleCallbacks {
    final SplashActivity splashActivity;

    SplashActivity$1(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.i("zl", "==onActivityCreated===" + activity);
    }

    public void onActivityResumed(Activity activity) {
        Log.i("zl", "==onActivityResumed===" + activity);
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
        Log.i("zl", "==onActivityDestroyed===" + activity);
    }
}
