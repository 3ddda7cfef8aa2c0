/*
 * On every return to the foreground, requests an unforced package list refresh for the current
 * lane; going to the background does nothing.
 */
package cn.cydevex.offlinepackage;

import com.obvalia.data.AppLifeMgr;

class AppForegroundListener implements AppLifeMgr.FrontBackgroundListener {
    @Override
    public void backgroundToFront() {
        OfflinePkgManager.refresh(false, OfflinePkgManager.getLane(), "");
    }

    @Override
    public void frontToBackground() {

    }
}
