package com.obvalia.network;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

/**
 * Multipart upload of files plus a "json" part; the engine sends it to the upload host. A task
 * built with a try count repeats a failed upload until it succeeds or the tries run out.
 */
public class UploadTask extends HttpTask {
    private final Collection<HttpEngine.UploadFile> mFiles;
    private int mTryMaxCount = 1;

    public UploadTask(String url, HttpEngine engine, Collection<HttpEngine.UploadFile> files, JSONObject data, Listener listener) {
        super(url, engine, data, listener);
        mFiles = files;
    }

    public UploadTask(String url, HttpEngine engine, HttpEngine.UploadFile file, JSONObject data, Listener listener, int tryMaxCount) {
        super(url, engine, data, listener);
        mFiles = new ArrayList<HttpEngine.UploadFile>(1);
        mFiles.add(file);
        mTryMaxCount = Math.max(1, tryMaxCount);
    }

    @Override
    protected void run() {
        for (int i = 0; i < mTryMaxCount; ++i) {
            m_result = m_engine.uploadFiles(m_url, mFiles, m_object);
            if (m_result != null && m_result._succ) {
                return;
            }
            if (m_result != null) {
                BoreeUtils.uploadInfoToBoree("UploadTask_run", m_result);
            }
        }
    }
}
