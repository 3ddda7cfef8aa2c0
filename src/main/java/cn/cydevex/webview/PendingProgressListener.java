/*
 * Forwards each download progress update for one url to its ResourceManager through the
 * package-level progressPending hook, which looks up that url's pending requests by cache key.
 */
package cn.cydevex.webview;

import com.obvalia.network.DownloadTask;

class PendingProgressListener implements DownloadTask.ProgressListener {
    final ResourceManager manager;
    final String          url;

    PendingProgressListener(ResourceManager mgr, String url_){
        manager = mgr;
        url = url_;
    }

    @Override
    public void onDownloadProgressUpdate(int nRecvBytes, int nTotalBytes) {
        ResourceManager.progressPending(manager, url, nRecvBytes, nTotalBytes);
    }
}
