/*
 * Base HttpTask listener that turns a finished task into typed callbacks. On success it
 * deserializes the result data's string form into T with Gson and calls onResponse. On failure, or
 * on any exception along the way, it calls onFailure; exceptions are also reported with a short
 * stack trace. T is recovered from the runtime class's direct generic superclass, so a subclass
 * must extend NetCallback with a concrete type argument.
 */
package com.alvevel.business.util;

import com.google.gson.Gson;
import com.obvalia.log.ReportCache;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;

public abstract class NetCallback<T> implements HttpTask.Listener {

    @Override
    public void onTaskFinish(HttpTask iTask) {
        HttpEngine.Result result = iTask.m_result;
        if (result._succ) {
            try {
                // If the runtime class's superclass is not parameterized, for example with an
                // indirect subclass, the cast throws and the task is reported as a failure.
                Type superClass = getClass().getGenericSuperclass();
                Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];

                T data = mGson.fromJson(iTask.m_result._data.toString(), type);
                // onResponse runs inside the try, so an exception thrown by the subclass's handler
                // is also routed to onFailure.
                onResponse(data);
            } catch (Exception ex) {
                StringBuilder sb = new StringBuilder();
                StackTraceElement[] stackTrace;
                stackTrace = ex.getStackTrace();
                if (null != stackTrace) {
                    // 只取前三个元素
                    int count = stackTrace.length;
                    // The report keeps at most the top three frames.
                    if (count > 3) {
                        count = 3;
                    }
                    for (int i = 0; i < count; ++i) {
                        sb.append(stackTrace[i]);
                        sb.append("\n");
                    }
                }
                ReportCache.logBusiness("japan_net_callback", String.format(Locale.CHINA, "url: %s, error: %s, trace: %s", iTask.url(), ex.getMessage(), sb.toString()));

                // Passes the result's own error code, even though the request itself succeeded.
                onFailure(iTask.m_result._errorCode, ex.getMessage());
            }
        } else {
            onFailure(result._errorCode,result.errMsg());
        }
    }

    public abstract void onResponse(T data);
    public abstract void onFailure(int errcode,String errmessage);

    /**
     * The default constructor uses a fresh Gson; the other constructor lets a caller supply one
     * configured with its own adapters.
     */
    public NetCallback() {
        this(new Gson());
    }

    public NetCallback(Gson gson) {
        mGson = gson;
    }

    private Gson mGson;
}
