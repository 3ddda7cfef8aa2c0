/*
 * Runs one GET through the engine with the task's headers and its two flags, stores the result in
 * m_result and reports any failed result through BoreeUtils.
 */
package com.obvalia.network;

public class GetTask extends HttpTask {
    private boolean mIsPalFishUrl;
    private boolean mIsInternal;

    public GetTask(String url,
            boolean isPalfishInternetUrl,
                   HttpEngine engine,
                   Listener listener) {
        // The shorter constructor sets isInternal to true.
        this(url, isPalfishInternetUrl, engine, true, listener);
    }

    public GetTask(String url,
                   boolean isPalfishInternetUrl,
                   HttpEngine engine,
                   boolean isInternal,
                   Listener listener) {
        super(url, engine, listener);
        mIsPalFishUrl = isPalfishInternetUrl;
        mIsInternal = isInternal;
    }

    @Override
    protected void run() {
        m_result = m_engine.httpGet(m_url,
                mIsPalFishUrl, m_headers, mIsInternal);
        if (!m_result._succ) {
            BoreeUtils.uploadInfoToBoree("GetTask_run", m_result);
        }
    }

}
