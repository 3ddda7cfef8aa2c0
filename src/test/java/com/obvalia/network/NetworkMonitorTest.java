package com.obvalia.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A connectivity broadcast updates the stored state and reaches each registered listener once.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    @Test
    public void connectivityChangeReachesListenersOnce() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Boolean> changes = new ArrayList<>();
        NetworkMonitor.OnNetworkChange listener = new NetworkMonitor.OnNetworkChange() {
            @Override
            public void onNetworkChange(boolean connected, int networkType, int networkSubType) {
                changes.add(connected);
            }
        };
        NetworkMonitor.registerNetworkChangeListener(listener);
        NetworkMonitor.registerNetworkChangeListener(listener);
        try {
            new NetworkMonitor().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertEquals(1, changes.size());
            assertEquals(Util.isNetWorkConnected(context), NetworkMonitor.isNetworkConnected());
            assertEquals(NetworkMonitor.isNetworkConnected(), changes.get(0));
        } finally {
            NetworkMonitor.unRegisterNetworkChangeListener(listener);
        }
    }
}
