/*
 * Receives OPManager's answer for an offline page and loads the local copy into the fragment's web
 * view, keeping the query string.
 */
package com.obvalia.daltenix.learn.ui.click;

import cn.cydevex.offlinepackage.OPManager;

class OfflinePageCallback implements OPManager.ProjectCallback {
    final DalteNixLearnFragment fragment;
    final String pageUrl;
    final String queryString;

    OfflinePageCallback(DalteNixLearnFragment fragment, String pageUrl, String queryString) {
        this.fragment = fragment;
        this.pageUrl = pageUrl;
        this.queryString = queryString;
    }

    @Override
    public void onUpdating(String projectName) {
    }

    /**
     * After an update, asks for the project again with a callback that only loads the result, so
     * no further lookup follows.
     */
    @Override
    public void onUpdateFinish(String projectName) {
        OPManager.getProject(pageUrl, new OfflineUpdateCallback(this));
    }

    @Override
    public void onProjectNotExist(String projectName) {
    }

    @Override
    public void onAvailable(String projectName, String localProjectPath) {
        DalteNixLearnFragment.loadCachedPage(fragment, localProjectPath, queryString);
    }

    @Override
    public void onDowngrade(String projectName, String localProjectPath) {
        // A downgraded copy is loaded the same way as an available one.
        DalteNixLearnFragment.loadCachedPage(fragment, localProjectPath, queryString);
    }
}
