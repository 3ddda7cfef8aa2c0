/*
 * Whenever the network comes back, requests a forced package list refresh for the current lane,
 * bypassing the five-minute throttle; losing the network does nothing.
 */
package cn.cydevex.offlinepackage;

import com.obvalia.network.NetworkMonitor;

class NetworkChangeListener implements NetworkMonitor.OnNetworkChange {
    NetworkChangeListener() {
    }

    @Override
    public void onNetworkChange(boolean hasNetwork,
                                int previous, int current) {
        if (hasNetwork) {
            OfflinePkgManager.refresh(true, OfflinePkgManager.getLane(), "");
        }
    }
}
