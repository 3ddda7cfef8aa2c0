/*
 * Handles the second load attempt, started after the first offline load fails. It passes a ready
 * or redirected local file, with the query kept by the original UrlLoadCallback, to that
 * callback's fragment. Start, finish and failure are ignored, so no further retry follows.
 */
package com.obvalia.daltenix.learn.ui.click;

import lib.base.file.OfflineResourceLoader;

class RetryUrlCallback implements OfflineResourceLoader.Listener {

    final UrlLoadCallback urlCallback;

    RetryUrlCallback(UrlLoadCallback urlCallback) {
        this.urlCallback = urlCallback;
    }

    @Override
    public void onLoadStarted(String url) {

    }

    @Override
    public void onLoadFinished(String url) {

    }

    @Override
    public void onLocalFileReady(String url, String localFileUrl) {
        urlCallback.fragment.loadLocalPage(localFileUrl, urlCallback.query);
    }

    @Override
    public void onLocalFileRedirect(String url, String redirectFileUrl) {
        urlCallback.fragment.loadLocalPage(redirectFileUrl, urlCallback.query);
    }

    @Override
    public void onLoadFailed(String url) {

    }
}
