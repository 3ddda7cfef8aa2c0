/*
 * Tracks connectivity in static fields and passes changes on to listeners. register reads the
 * current state once and registers one receiver for connectivity broadcasts. Each broadcast
 * re-reads the connected state and network type, then calls every registered listener with the new
 * values. Until register runs, the getters return false, 0 and null. Listeners sit in a
 * copy-on-write list, so one can add or remove itself while being notified.
 */
package com.obvalia.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util.AppContextHolder;
import app.util.Logger2;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkMonitor extends BroadcastReceiver {

    public static boolean isNetworkConnected() {
        return sNetworkConnected;
    }


    public static String netWorkSubName() {
        return sNetWorkSubName;
    }

    public static int networkSubType() {
        return sNetworkSubType;
    }

    public static int networkType() {
        return sNetworkType;
    }

    public static void register(Context ctx) {
        // Repeated calls add only one receiver; nothing here clears sRegistered, so the first
        // registration stays for the process.
        if (sRegistered) {
            return;
        }

        NetworkMonitor receiver = new NetworkMonitor();
        sNetworkConnected = Util.isNetWorkConnected(ctx);
        updateNetworkType(ctx);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        AppContextHolder.registerReceiverCompat(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        sRegistered = true;
    }

    public static void registerNetworkChangeListener(OnNetworkChange listener) {
        // The contains check means a listener that is equal to one already present is added only
        // once.
        if (!mOnNetworkChangeListeners.contains(listener)) {
            mOnNetworkChangeListeners.add(listener);
        }
    }

    public static void unRegisterNetworkChangeListener(OnNetworkChange listener) {
        if (mOnNetworkChangeListeners.contains(listener)) {
            mOnNetworkChangeListeners.remove(listener);
        }
    }

    private static void updateNetworkType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // With no active network the previous type values are kept, while the connected flag
            // is still updated by the caller.
            if (networkInfo != null) {
                sNetworkType = networkInfo.getType();
                sNetworkSubType = networkInfo.getSubtype();
                sNetWorkSubName = networkInfo.getSubtypeName();
                Logger2.info("sNetworkType: " + sNetworkType + ", sNetworkSubType: " + sNetworkSubType);
            }
        }
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        sNetworkConnected = Util.isNetWorkConnected(ctx);
        updateNetworkType(ctx);
        for (OnNetworkChange listener : mOnNetworkChangeListeners) {
            // Each listener gets the values just stored in the static fields rather than ones
            // taken from the intent.
            listener.onNetworkChange(isNetworkConnected(), networkType(), networkSubType());
        }
    }

    private static CopyOnWriteArrayList<OnNetworkChange> mOnNetworkChangeListeners = new CopyOnWriteArrayList<OnNetworkChange>();
    private static boolean sNetworkConnected;
    private static boolean sRegistered;
    private static int sNetworkType;
    private static int sNetworkSubType;
    private static String sNetWorkSubName;

    public interface OnNetworkChange {
        void onNetworkChange(boolean connected, int networkType, int networkSubType);
    }
}
