/*
 * Process-wide static values that AutoTrackerEngine.init fills and reporting code reads.
 */
package com.obvalia.autotracker;

import android.app.Application;

public abstract class AutoTrackerState
{
    public static Application application;
    public static long startTime;
    public static int appCode;
    public static String channel;

}
