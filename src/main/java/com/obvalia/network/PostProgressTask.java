/*
 * A PostTask that can report upload progress. With a progress listener set, run posts through
 * httpPostWithProgress, passing the notify interval; without one it makes a plain httpPost like
 * its parent. Both the listener and the interval are read inside run on the background thread, so
 * they must be set before execute.
 */
package com.obvalia.network;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PostProgressTask extends PostTask {

    private static final int BUFFER_SIZE = 8192;

    private ProgressListener progressListener;

    private int notifyProgressIntervalMills = 200;

    public PostProgressTask(String url, HttpEngine engine, JSONObject object,
                            LinkedHashMap<String, String> headers,
                            Listener listener,
                            int priority, IBodyInterceptor bodyInterceptor) {
        super(url, engine, object, headers, listener, priority, bodyInterceptor);
    }


    /**
     * 设置进度监听回调
     *
     * @param progressListener
     */
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 设置进度通知的间隔，默认200ms
     * @param intervalMills
     */
    public void setNotifyProgressInterval(int intervalMills) {
        this.notifyProgressIntervalMills = intervalMills;
    }

    @Override
    protected void run() {
        if (progressListener != null) {
            // The progress listener and interval go to the engine, which decides when to call
            // back.
            m_result = m_engine.httpPostWithProgress(
                    m_url,
                    m_object,
                    mHeaders,
                    iBodyInterceptor,
                    progressListener,
                    notifyProgressIntervalMills);
        } else {
            m_result = m_engine.httpPost(
                    m_url,
                    m_object,
                    mHeaders,
                    iBodyInterceptor);
        }
        // A failed result is reported under this class's label before HttpTask's completion
        // handling runs.
        if (!m_result._succ) {
            BoreeUtils.uploadInfoToBoree("PostProgressTask_run", m_result);
        }
    }

    public interface ProgressListener {
        void onProgressUpdate(long writeLen, long totalLen);
    }

}
