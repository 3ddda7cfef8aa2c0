/*
 * A POST task that retries failed attempts within one background run and can start itself again
 * when the network returns. It is built only through Builder. run calls startRetryTask, which
 * posts with the timeout and headers and, on an HTTP failure, sleeps the interval and calls itself
 * until the retry budget is used up. With network checking on, a listener registered in the
 * constructor calls execute again on reconnect once the task has stopped retrying, with a fresh
 * budget; a successful attempt unregisters it.
 */
package com.obvalia.network;

import app.util.Logger2;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class RetryTask extends HttpTask {
    /**
     * Passed to httpPost as the request timeout; the builder always overwrites this default.
     */
    private int mTimeOut = 15;
    private int mRetryCount = 0;
    private boolean checkNetworkChange = true;
    /**
     * Retries left in the current run; volatile because the network listener resets it from
     * outside the background job.
     */
    private volatile int mRetry = 0;
    /**
     * Starts true so a reconnect before the first run gives up does not start another run; set
     * false when retries run out or the sleep is interrupted.
     */
    private volatile boolean isReTrying = true;
    private NetworkMonitor.OnNetworkChange mNetWorkChange;
    private int mInterval = 0;

    private void startRetryTask() {
        m_result = m_engine.httpPost(m_url, m_object, mTimeOut, m_headers);
        if (m_result != null) {
            // Retrying depends on isHttpSucc, the HTTP-level outcome, not on _succ.
            if (!m_result.isHttpSucc()) {
                BoreeUtils.uploadInfoToBoree("RetryTask_startRetryTask", m_result);
                // Example: retryCount 3 allows up to 4 attempts, the first plus 3 retries, each
                // after an interval sleep; every retry adds one level of recursion.
                if (mRetry > 0) {
                    mRetry--;
                    Logger2.debug("retry url " + url() + "  mRetry " + mRetry);
                    if (mInterval != 0) {
                        try {
                            Logger2.debug("sleep " + mInterval + " s");
                            // The interval is in seconds and is converted to milliseconds here.
                            Thread.sleep(mInterval * 1000);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag and stops, leaving m_result as the last
                            // failed result.
                            Thread.currentThread().interrupt();
                            isReTrying = false;
                            return;
                        } catch (Exception e) {
                            ;
                        }
                    }
                    startRetryTask();
                }
                // Reached once the recursive calls have used up the budget, or at once when the
                // budget was 0; marks the task idle so a reconnect may run it again.
                if (mRetry == 0) {
                    isReTrying = false;
                }
            } else {
                Logger2.debug("retry sucess ");
                mRetry = 0;
                // Turning this off also stops the listener from rerunning the task if a network
                // event is already being delivered.
                checkNetworkChange = false;
                if (mNetWorkChange != null)
                    NetworkMonitor.unRegisterNetworkChangeListener(mNetWorkChange);
            }
        }
    }

    private RetryTask(Builder builder) {
        super(builder.url, builder.engine, builder.object, builder.listener);
        this.mTimeOut = builder.timeout;
        this.mRetryCount = builder.retryCount;
        this.checkNetworkChange = builder.checkNetworkChange;
        this.mInterval = builder.interval;
        // The full budget is kept in mRetryCount so a reconnect can reset mRetry to it.
        mRetry = mRetryCount;
        m_headers = builder.mHeaders;
        if (checkNetworkChange) {
            mNetWorkChange = new NetworkMonitor.OnNetworkChange() {
                @Override
                public void onNetworkChange(boolean connected, int networkType, int networkSubType) {
                    if (connected) {
                        // execute does nothing while a job is still in flight, so a reconnect
                        // during a rerun does not start a second one.
                        if (checkNetworkChange && !isReTrying) {
                            Logger2.debug("network change to retry");
                            mRetry = mRetryCount;
                            execute();
                        }
                    }
                }
            };
            // The static listener list keeps this task reachable through the anonymous listener
            // until a successful attempt unregisters it.
            NetworkMonitor.registerNetworkChangeListener(mNetWorkChange);
        }
    }

    @Override
    protected void run() {
        startRetryTask();
    }

    public static class Builder {
        private String url;
        private HttpEngine engine;
        private JSONObject object;
        private int timeout = 15;
        private int retryCount = 3;
        private boolean checkNetworkChange;
        private int interval;
        private Listener listener = null;
        private LinkedHashMap<String, String> mHeaders = null;

        /**
         * Defaults: network checking on, 3-second interval, timeout 15 and 3 retries.
         */
        public Builder() {
            this.checkNetworkChange = true;
            this.interval = 3;
        }

        public Builder setJsonObject(JSONObject object) {
            this.object = object;
            return this;
        }

        public Builder setEngine(HttpEngine engine) {
            this.engine = engine;
            return this;
        }

        public Builder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setHeader(LinkedHashMap<String, String> header) {
            mHeaders = header;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            this.timeout = timeOut;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setCheckNetworkChange(boolean checkNetworkChange) {
            this.checkNetworkChange = checkNetworkChange;
            return this;
        }

        /**
         * url, engine and body may be left unset; a null engine falls back to
         * HttpEngine.getInstance() in HttpTask.
         */
        public RetryTask build() {
            return new RetryTask(this);
        }
    }
}
