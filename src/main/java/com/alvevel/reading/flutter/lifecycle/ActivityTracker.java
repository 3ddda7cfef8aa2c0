/*
 * Keeps a static reference to the most recently resumed activity by listening to application
 * lifecycle callbacks, and drops it when that same activity stops. Only the resumed and stopped
 * callbacks change anything; the rest are empty.
 */
package com.alvevel.reading.flutter.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /* 内存中保存的引用全局 */
    private static Activity currentActivity;

    /* 全局单例 */
    public static final ActivityTracker instance = new ActivityTracker();

    /* 不允许外部初始化 */
    private ActivityTracker() {
    }

    /**
     * 获取全局当前activity
     */
    @Nullable
    public final Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(@Nullable Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@Nullable Activity activity) {
    }

    @Override
    public void onActivityResumed(@Nullable Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@Nullable Activity activity) {
    }

    @Override
    public void onActivityStopped(@Nullable Activity activity) {
        // The reference is cleared only when the stopped activity is the tracked one. For example,
        // if A resumes and then B resumes, A's later stop leaves B in place.
        if (Objects.equals(currentActivity, activity)) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@Nullable Activity activity, @Nullable Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@Nullable Activity activity) {
    }
}
