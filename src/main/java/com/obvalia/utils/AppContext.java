package com.obvalia.utils;

import android.content.Context;

import app.util.AppContextHolder;

/**
 * The application context, as kept by {@link AppContextHolder} (set once at start-up).
 */
public abstract class AppContext {
    public static Context get() {
        return AppContextHolder.getAppContext();
    }

    public static Context getContext() {
        return AppContextHolder.getAppContext();
    }

    public static Context getInstance() {
        return AppContextHolder.getAppContext();
    }
}
