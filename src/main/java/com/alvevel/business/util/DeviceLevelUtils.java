/*
 * Rates the device as LOW, MEDIUM or HIGH from the SDK level and the system memory currently
 * available. The thresholds can be overridden by a JSON value read from AbConfigHelper.
 */
package com.alvevel.business.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.cydevex.util.DeviceLevel;

import abconfig.AbConfigHelper;

import org.json.JSONObject;

/**
 * 设备评分工具类
 */
public abstract class DeviceLevelUtils {

    /**
     * 获取可用内存
     *
     * @param context Context
     * @return 可用内存，单位：byte
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is the memory free at call time, not total RAM, so the same device can rate
        // differently from one call to the next.
        return memoryInfo.availMem;
    }

    public static DeviceLevel getDeviceLevel(Context context) {
        // Defaults: below SDK 26 or under 100 MB free gives LOW, under 300 MB gives MEDIUM, and
        // anything else gives HIGH.
        int lowMemory = 100;
        int lowSdkVersion = 26;
        int mediumMemory = 300;

        String config = AbConfigHelper.INSTANCE.getConfig("android_device_level_config");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                // The keys are read in order and the first failure stops the reads. Example:
                // {"lowMemory":150} sets lowMemory to 150 and then throws on lowSdkVersion,
                // leaving that value and mediumMemory at their defaults.
                lowMemory = json.getInt("lowMemory");
                lowSdkVersion = json.getInt("lowSdkVersion");
                mediumMemory = json.getInt("mediumMemory");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            long availableMemory = getAvailableMemory(context);
            // Converts bytes to MB. Example: 262144000 bytes / 1024 / 1024 = 250 MB, which is
            // MEDIUM with the default thresholds.
            double availableMemoryMb = availableMemory / 1024.0 / 1024.0;
            if (Build.VERSION.SDK_INT < lowSdkVersion ||
                    availableMemoryMb < lowMemory) {
                return DeviceLevel.LOW;
            } else if (availableMemoryMb < mediumMemory) {
                return DeviceLevel.MEDIUM;
            } else {
                return DeviceLevel.HIGH;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading memory rates the device HIGH.
            return DeviceLevel.HIGH;
        }
    }
}
