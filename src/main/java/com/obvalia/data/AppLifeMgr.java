package com.obvalia.data;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities once {@link #init} has registered it: the live activities in start
 * order (the last resumed one is the top), and the moves between foreground (some activity
 * started) and background (none started), which it tells its listeners.
 */
public class AppLifeMgr implements Application.ActivityLifecycleCallbacks {

    public interface FrontBackgroundListener {
        void frontToBackground();

        void backgroundToFront();
    }

    private static final AppLifeMgr instance = new AppLifeMgr();

    private final List<Activity> activities = new ArrayList<>();
    private final List<FrontBackgroundListener> listeners = new CopyOnWriteArrayList<>();
    private Activity topActivity;
    private int startedCount;
    private boolean registered;

    public static AppLifeMgr getInstance() {
        return instance;
    }

    public static void init(Application application) {
        synchronized (instance) {
            if (!instance.registered) {
                instance.registered = true;
                application.registerActivityLifecycleCallbacks(instance);
            }
        }
    }

    /**
     * The last resumed activity still alive, else the last created one; null when none is alive.
     */
    public synchronized Activity getTopActivity() {
        if (topActivity != null) {
            return topActivity;
        }
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void addFrontBackgroundListener(FrontBackgroundListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Finishes every live activity.
     */
    public void removeAllActivities() {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(activities);
            activities.clear();
            topActivity = null;
        }
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean toFront;
        synchronized (this) {
            toFront = startedCount == 0;
            startedCount++;
        }
        if (toFront) {
            for (FrontBackgroundListener listener : listeners) {
                listener.backgroundToFront();
            }
        }
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean toBackground;
        synchronized (this) {
            startedCount = Math.max(0, startedCount - 1);
            toBackground = startedCount == 0;
        }
        if (toBackground) {
            for (FrontBackgroundListener listener : listeners) {
                listener.frontToBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (topActivity == activity) {
            topActivity = null;
        }
    }
}
