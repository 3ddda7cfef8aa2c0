/*
 * Listener for the first OfflineResourceLoader attempt started by the fragment's loadUrl. It keeps
 * the fragment, the bare URL and the split-off query, and passes a ready or redirected local file
 * plus that query to loadLocalPage. On failure it starts one more load of the same URL with a
 * RetryUrlCallback.
 */
package com.obvalia.daltenix.learn.ui.click;

import lib.base.file.OfflineResourceLoader;

class UrlLoadCallback implements OfflineResourceLoader.Listener {

    final DalteNixClickListenerFragment fragment;
    final String url;
    final String query;

    UrlLoadCallback(DalteNixClickListenerFragment fragment, String url, String query) {
        this.fragment = fragment;
        this.url = url;
        this.query = query;
    }

    @Override
    public void onLoadStarted(String url) {

    }

    @Override
    public void onLoadFinished(String url) {

    }

    @Override
    public void onLocalFileReady(String url, String localFileUrl) {
        fragment.loadLocalPage(localFileUrl, query);
    }

    @Override
    public void onLocalFileRedirect(String url, String redirectFileUrl) {
        fragment.loadLocalPage(redirectFileUrl, query);
    }

    @Override
    public void onLoadFailed(String url) {
        OfflineResourceLoader.load(this.url, new RetryUrlCallback(this));
    }
}
