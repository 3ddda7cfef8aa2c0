/*
 * Second-stage OPManager callback used after an update finishes. It loads an available or
 * downgraded project using the first callback's fragment and query. It ignores every other
 * notification, so no further lookup starts.
 */
package com.obvalia.daltenix.learn.ui.click;

import cn.cydevex.offlinepackage.OPManager;

class OfflineUpdateCallback implements OPManager.ProjectCallback {
    final OfflinePageCallback pageCallback;

    OfflineUpdateCallback(OfflinePageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    @Override
    public void onUpdating(String projectName) {

    }

    @Override
    public void onUpdateFinish(String projectName) {

    }

    @Override
    public void onProjectNotExist(String projectName) {

    }

    @Override
    public void onAvailable(String projectName, String localProjectPath) {
        DalteNixLearnFragment.loadCachedPage(pageCallback.fragment, localProjectPath, pageCallback.queryString);
    }

    @Override
    public void onDowngrade(String projectName, String localProjectPath) {
        DalteNixLearnFragment.loadCachedPage(pageCallback.fragment, localProjectPath, pageCallback.queryString);
    }
}
