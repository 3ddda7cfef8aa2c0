/*
 * Reports one analytics event, internet_status, with the value wifi, gprs or no_internet depending
 * on the active network. It counts as not connected when there is no active network or that
 * network is unavailable, and any connected network that is not Wi-Fi is reported as gprs. Any
 * exception is printed and dropped.
 */
package com.alvevel.reading.overseas.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.Util;

import app.util.AppContextHolder;

public class CommonReportUtil {
    public static void reportNet() {
        try {
            Context context = AppContextHolder.getAppContext();
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnected;
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isConnected = activeNetwork != null &&
                    activeNetwork.isAvailable();

            UMAnalyticsHelper.reportEvent("internet_status",
                    isConnected ?
                            (Util.isWifiConnected(context) ? "wifi" : "gprs")
                            : "no_internet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
