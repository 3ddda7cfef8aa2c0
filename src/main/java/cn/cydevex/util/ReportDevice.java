/*
 * Lazily created singleton that posts device info JSON to the device-report endpoint. It resends
 * the last saved copy when the app returns to the foreground after a long enough time in the
 * background. The constructor restores the saved JSON from engine preferences under "dinfo" and
 * registers a foreground/background listener. frontToBackground records the time, and
 * backgroundToFront compares the gap with reportIntervalMs. reportDevice adds the
 * notification-enabled flag under "device" before sending and, when isSave is set, stores the sent
 * JSON once the task was accepted.
 */
package cn.cydevex.util;

import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.obvalia.data.AppLifeMgr;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.RetryTask;

import app.util.AppContextHolder;
import app.util.Logger2;
import app.util.SdkGlobals;

import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

class ReportDevice {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object.
     */
    private volatile static ReportDevice instance;

    /**
     * Null until valid JSON is loaded or saved; while null, returning to the foreground sends
     * nothing.
     */
    private volatile JSONObject deviceInfo = null;
    /**
     * Starts at 0, so a foreground event with no earlier background event sees a huge gap and
     * resends whenever deviceInfo exists.
     */
    private long lastBackgroundTime = 0;
    /**
     * 150 * 1000 ms is 150 seconds, replaced through setReportIntervalMs.
     */
    private long reportIntervalMs = 150*1000;

    private ReportDevice() {
        loadDeviceInfo();
        AppLifeMgr.getInstance().addFrontBackgroundListener(new AppLifeMgr.FrontBackgroundListener() {
            @Override
            public void frontToBackground() {
                lastBackgroundTime = System.currentTimeMillis();
            }

            @Override
            public void backgroundToFront() {
                // For example, with the default 150000 ms, returning after 200 seconds resends,
                // while returning after 60 seconds does not; resends use isSave false, so the
                // stored copy is unchanged.
                if (System.currentTimeMillis() - lastBackgroundTime >= reportIntervalMs && deviceInfo != null) {
                    Logger2.debug("report devices");
                    reportDevice(deviceInfo, false);
                } else {
                    Logger2.debug("no report devices");
                }
            }
        });
    }

    /**
     * An empty preference leaves deviceInfo null, and unparsable JSON is logged and also leaves it
     * null.
     */
    private void loadDeviceInfo() {
        String info = SdkGlobals.getEngine().getPreferences().getString("dinfo", "");
        if (!TextUtils.isEmpty(info)) {
            try {
                deviceInfo = new JSONObject(info);
                Logger2.debug("getDevicesInfo:" + deviceInfo);
            } catch (Exception e) {
                Logger2.debug("" + e.getMessage());
                deviceInfo = null;
            }
        }
    }

    public static ReportDevice getInstance() {
        if (instance == null) {
            synchronized (ReportDevice.class) {
                if (instance == null) {
                    instance = new ReportDevice();
                }
            }
        }
        return instance;
    }


    /**
     * Parses first and persists only if parsing succeeds; a parse failure clears deviceInfo, which
     * stops later resends.
     */
    private void saveDeviceInfo(String info) {
        if (info != null) {
            try {
                deviceInfo = new JSONObject(info);
                SdkGlobals.getEngine().getPreferences().edit().putString("dinfo", info).apply();
                Logger2.debug("saveDevicesInfo");
            } catch (Exception e) {
                Logger2.debug("" + e.getMessage());
                deviceInfo = null;
            }
        }
    }

    /**
     * Mutates the passed object by adding device.push_enabled. If no app context is available, it
     * returns before sending.
     */
    public void reportDevice(JSONObject deviceInfo, boolean isSave) {
        if (AppContextHolder.getAppContext() == null) {
            Logger2.debug("context is null");
            return;
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(AppContextHolder.getAppContext());
        boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();

        try {
            // If adding the flag fails, the error is only logged, and the JSON is still sent as it
            // stands.
            JSONObject jsonObject = deviceInfo.optJSONObject("device");
            if (jsonObject == null) {
                jsonObject = new JSONObject();
                deviceInfo.put("device", jsonObject);
            }
            jsonObject.put("push_enabled", isEnabled);
        } catch (Exception e) {
            Logger2.debug("report device info error " + e.toString());
        }

        // The string snapshot includes the added flag and is what gets saved.
        String saveData = deviceInfo.toString();
        Logger2.debug("saveData " + saveData);
        HttpEngine httpEngine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
        HttpTask task = new RetryTask.Builder().setUrl("/stat/report_device_info").setEngine(httpEngine)
                .setJsonObject(deviceInfo).setTimeOut(5).build();
        try {
            // Saving happens only after execute returns; a rejected task is reported as an
            // analytics event, and nothing is saved.
            task.execute();
            if (isSave) {
                saveDeviceInfo(saveData);
            }
        } catch (RejectedExecutionException e) {
            UMAnalyticsHelper.reportEvent("RejectedExecutionException", "/stat/report_device_info");
        }
    }

    /**
     * Values below 3000 ms are raised to 3000; for example, 1000 becomes 3000.
     */
    public void setReportIntervalMs(long reportIntervalMs) {
        if (reportIntervalMs < 3000) {
            reportIntervalMs = 3000;
        }
        this.reportIntervalMs = reportIntervalMs;
    }
}
