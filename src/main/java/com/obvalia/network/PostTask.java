/*
 * A POST request task: run sends m_object with mHeaders and an optional body interceptor through
 * the engine and stores the result in m_result for HttpTask's completion handling. Every other
 * constructor calls the seven-argument one, which defaults headers and interceptor to null and
 * priority to 0.
 */
package com.obvalia.network;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PostTask extends HttpTask {

    /**
     * Passed to the engine's httpPost together with the request body.
     */
    public interface IBodyInterceptor {
        void onInterceptor(JSONObject post);
    }

    /**
     * Separate from HttpTask.m_headers, so headers added with addHeader are not the ones run
     * sends; only constructor headers reach httpPost here.
     */
    LinkedHashMap<String, String> mHeaders;

    IBodyInterceptor iBodyInterceptor;

    public PostTask(String url, HttpEngine engine, JSONObject object, Listener listener) {
        this(url, engine, object, null, listener, 0, null);
    }

    public PostTask(String url, HttpEngine engine, JSONObject object,
            Listener listener, IBodyInterceptor iBodyInterceptor) {
        this(url, engine, object, null, listener, 0, iBodyInterceptor);
    }

    public PostTask(String url, HttpEngine engine, JSONObject object,
            LinkedHashMap<String, String> headers, Listener listener) {
        this(url, engine, object, headers, listener, 0, null);
    }

    public PostTask(String url, HttpEngine engine, JSONObject object,
            LinkedHashMap<String, String> headers, Listener listener,
                    IBodyInterceptor iBodyInterceptor) {
        this(url, engine, object, headers, listener, 0, iBodyInterceptor);
    }

    public PostTask(String url, HttpEngine engine, JSONObject object,
                    LinkedHashMap<String, String> headers, Listener listener,
                    int priority, IBodyInterceptor iBodyInterceptor) {
        super(url, engine, object, listener);
        if (headers != null) {
            mHeaders = headers;
        }
        this.iBodyInterceptor = iBodyInterceptor;
        // execute reads mPriority when it creates the ThreadPool job, so the priority is fixed at
        // construction.
        mPriority = priority;
    }

    @Override
    protected void run() {
        m_result = m_engine.httpPost(m_url, m_object, mHeaders, iBodyInterceptor);
        // A failed result is reported before the completion callbacks run on the main job.
        if (!m_result._succ) {
            BoreeUtils.uploadInfoToBoree("GetTask_run", m_result);
        }
    }
}
