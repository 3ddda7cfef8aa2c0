/*
 * Runs one HttpUrlConnection request on the ThreadPool executor and passes the HttpEngine.Result
 * to the callback. The result's _succ flag decides between the success and failure callbacks.
 * Callbacks run on the pool thread, not on the thread that called execute.
 */
package com.obvalia.network.httpurlcon;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.ThreadPool;

import app.util.Logger2;

/**
 * This class is an async wrapper of HttpUrlConnection.
 */
public final class HttpUrlAsyncTask{

    private HttpUrlConRequest mRequest;
    private AsyncNetworkTaskInterface mCallback;
    private static final String TAG = HttpUrlAsyncTask.class.getSimpleName();

    public HttpUrlAsyncTask(HttpUrlConRequest request , AsyncNetworkTaskInterface callback){
        mRequest = request;
        mCallback = callback;
    }

    public interface AsyncNetworkTaskInterface{


        void onNetworkTaskSucceeded(HttpEngine.Result result);

        void onNetworkTaskFailed(HttpEngine.Result result);
    }

    /**
     * Each call submits a new task that builds a fresh connection from the same request. Any
     * exception becomes a failed Result with a fixed message. That includes one thrown inside
     * onNetworkTaskSucceeded, so the failure callback can follow the success callback.
     */
    public void execute(){
        com.obvalia.network.ThreadPool.getExecuterService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUrlConnection connection = new HttpUrlConnection(mRequest);
                    HttpEngine.Result result = connection.connect();
                    if (result._succ) {
                        mCallback.onNetworkTaskSucceeded(result);
                    }else {
                        mCallback.onNetworkTaskFailed(result);
                    }
                }catch (Exception e){
                    Logger2.error("Network request failed with unexpected error: "+e.getMessage());
                    HttpEngine.Result errorResult = new HttpEngine.Result();
                    errorResult.setErrMsg("Network request failed with unknown error");
                    mCallback.onNetworkTaskFailed(errorResult);
                }
            }
        });
    }
}
