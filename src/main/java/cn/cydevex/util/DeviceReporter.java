/*
 * A static facade over the ReportDevice singleton: reportDevice sends device info and saves it so
 * it can be resent automatically, setReportInterval sets the background time needed before a
 * resend, and getContext returns the app context from the holder.
 */
package cn.cydevex.util;

import android.content.Context;

import app.util.AppContextHolder;

import org.json.JSONObject;

/**
 * 用户设备信息上报
 */
public abstract class DeviceReporter {

    public static Context getContext() {
        return AppContextHolder.getAppContext();
    }

    public static void reportDevice(JSONObject deviceInfo) {
        ReportDevice.getInstance().reportDevice(deviceInfo, true);
    }

    public static void setReportInterval(long reportInterval) {
        ReportDevice.getInstance().setReportIntervalMs(reportInterval);
    }
}
