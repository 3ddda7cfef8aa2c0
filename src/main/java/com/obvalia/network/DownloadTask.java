/*
 * Downloads a URL to a file path through the HTTP engine, trying backup URLs from HostSwitcher
 * until one succeeds. run wraps any progress listener so that updates reach it on the main thread,
 * then starts with the first backup URL, or m_url if there is none. startDownload calls itself for
 * each next URL after a failure and records every URL's outcome in the backup list; the last
 * attempt's result becomes m_result. Two static helpers split a Content-Type value.
 */
package com.obvalia.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvalia.network.interfaces.BackupUrlList;

import org.json.JSONObject;

public class DownloadTask extends HttpTask {
    /**
     * One main-looper handler is shared by every instance, so progress callbacks always run on the
     * UI thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds between progress updates, passed to the engine unless setNotifyProgressInterval
     * changes it.
     */
    private static final int kDefaultNotifyProgressIntervalMills = 200;
    private boolean _resumable;
    private boolean _verifyServer;
    private int _notifyProgressIntervalMills = kDefaultNotifyProgressIntervalMills;
    private boolean _withSuffix;
    public final String m_path;

    // Proxy to httpengine file download. This class does some post process
    // of downloading, including:
    // 1. progress update, via ProgressListener
    // 2. auto retry
    // 3. auto resume
    //
    public DownloadTask(String url,
               HttpEngine engine,
               String path,
               Listener listener) {
        super(url, engine, listener);
        // The response is written to a file, so it is not parsed as JSON.
        m_respond_json = false;
        m_path = path;
    }

    public DownloadTask(String url,
                        HttpEngine engine,
                        String path,
                        Listener listener,
                        boolean differ) {
        super(url, engine, listener);
        // Only this constructor sets the suffix flag; resumable and verify stay false here.
        _withSuffix = differ;
        m_path = path;
    }

    /**
     * The posted runnable reads the field when it runs, so clearing the listener before then drops
     * any pending updates.
     */
    static ProgressListener getProgressListener(DownloadTask task) {
        return task._progressListener;
    }

    static Handler getHandler() {
        return sHandler;
    }

    public DownloadTask(String url,
                        HttpEngine engine,
                        String path,
                        Listener listener,
                        JSONObject data) {
        super(url, engine, data, listener);
        m_respond_json = false;
        m_path = path;
    }

    // User must use this ctor to initialize resumableDownload / verifyServer
    public DownloadTask(String url,
                        HttpEngine engine,
                        String path,
                        JSONObject data,
                        boolean resumableDownload,
                        boolean verifyServer,
                        Listener listener) {
        // The only constructor that enables resumable downloads or server verification.
        super(url, engine, data, listener);
        m_respond_json = false;
        m_path = path;
        _resumable = resumableDownload;
        _verifyServer = verifyServer;
    }

    public interface ProgressListener {
        void onDownloadProgressUpdate(int total, int downloaded);
    }

    private ProgressListener _progressListener;
    public void setProgressListener(ProgressListener l) {
        _progressListener = l;
    }
    public void setNotifyProgressInterval(int intervalMills) {
        _notifyProgressIntervalMills = intervalMills;
    }

    @Override
    protected void run() {
        ProgressListener listener = null;
        // Without a listener, null is handed to the engine.
        if (_progressListener != null) {
            listener = new ProgressListener() {
                @Override
                public void onDownloadProgressUpdate(final int total, final int downloaded) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (getProgressListener(DownloadTask.this) != null) {
                                getProgressListener(DownloadTask.this).onDownloadProgressUpdate(total, downloaded);
                            }
                        }
                    });
                }
            };
        }


        BackupUrlList backupUrlList = HostSwitcher.instance().backupUrlList(m_url);
        String url = backupUrlList.hasNextUrl() ?
                backupUrlList.nextUrl() : m_url;
        m_result = startDownload(url, backupUrlList, listener);
    }

    /**
     * Stops retrying when no URL is left, or when the next one is empty or the same as the failed
     * one. Example: with u1 and u2, u1 is marked failed with its error, u2 is tried, and if u2
     * succeeds its result is returned.
     */
    private HttpEngine.Result startDownload(String url, final BackupUrlList backupUrlList,
                                 final ProgressListener progressListener) {

        HttpEngine.Result result = m_engine.dowloadFileWithSufix(url, m_path, m_object, _resumable, _verifyServer, _withSuffix,
                progressListener, _notifyProgressIntervalMills);
        if (result._succ) {
            backupUrlList.markUrlLoadSuccess(url);
        } else {
            BoreeUtils.uploadInfoToBoree("DownloadTask_startDownload", result, m_object);
            backupUrlList.markUrlLoadFail(url, result.getError());
            if (backupUrlList.hasNextUrl()) {
                String downloadUrl = backupUrlList.nextUrl();
                if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.equals(downloadUrl, url)) {
                    result = startDownload(downloadUrl, backupUrlList, progressListener);
                }
            }
        }
        return result;
    }

    /**
     * Returns everything after the first '=' that follows the first ';', without trimming:
     * "text/html; charset=utf-8" gives "utf-8". It returns null when there is no ';', no '=', or
     * nothing after the '='.
     */
    public static String getCharset(String contentType) {
        if (contentType == null) return null;
        int sep = contentType.indexOf(';');
        if (-1 == sep) return null;
        String rest = contentType.substring(sep+1);
        int eql = rest.indexOf('=');
        if (-1 == eql) return null;
        if (rest.length() <= eql+1) {
            return null;
        } else {
            return rest.substring(eql+1);
        }
    }

    /**
     * "text/html; charset=utf-8" gives "text/html", but a bare "text/html" gives null because
     * there is no ';'.
     */
    public static String getMime(String contentType) {
        if (contentType == null) return null;
        int sep = contentType.indexOf(';');
        if (-1 == sep) return null;
        return contentType.substring(0, sep);
    }
}
