/*
 * Turns an HttpTask listener into typed success and failure callbacks, parsing the response data
 * with Gson into the type argument T of a concrete subclass. When a PageTraceable with a page-open
 * tracer is given, the constructor starts network timing. onTaskFinish then ends it, records the
 * URL, brackets parsing and onSuccess with render timing, and reports success or failure. T is
 * read from getGenericSuperclass at run time.
 */
package com.alvevel.business.app;

import com.google.gson.Gson;
import com.obvalia.log.ReportCache;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;

public abstract class TracerNetCallback<T> implements HttpTask.Listener {

    private PageTraceable mPageTracer;
    private Gson mGson;

    public TracerNetCallback(PageTraceable pageTracer) {
        this(pageTracer, new Gson());
    }

    /**
     * Network timing starts when the callback is constructed, not when the request is sent.
     */
    public TracerNetCallback(PageTraceable pageTracer, Gson gson) {
        mPageTracer = pageTracer;
        mGson = gson;
        if (pageTracer != null && pageTracer.getPageUserOpenTracer() != null) {
            pageTracer.getPageUserOpenTracer().startNet();
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(int errorCode, String message);

    @Override
    public void onTaskFinish(HttpTask task) {
        // The tracer is checked for null on every use, so a null PageTraceable or tracer just
        // skips the timing.
        if (mPageTracer != null && mPageTracer.getPageUserOpenTracer() != null) {
            mPageTracer.getPageUserOpenTracer().setUrl(task.url());
            mPageTracer.getPageUserOpenTracer().endNet();
        }

        HttpEngine.Result result = task.m_result;
        if (result._succ) {
            // Set once the response is parsed; a later exception, thrown by onSuccess, is only
            // logged and not followed by onFailure.
            boolean delivered = false;
            try {
                // Only works when the runtime class directly extends TracerNetCallback with a
                // concrete type, e.g. an anonymous subclass for User; otherwise this cast or the
                // index throws, and the catch reports onFailure.
                ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
                Type type = parameterizedType.getActualTypeArguments()[0];
                if (mPageTracer != null && mPageTracer.getPageUserOpenTracer() != null) {
                    mPageTracer.getPageUserOpenTracer().startRender();
                }
                // The data is turned back into a JSON string and parsed to T; a shape mismatch
                // throws here, before delivered is set, so onFailure is called.
                T data = mGson.fromJson(task.m_result._data.toString(), type);
                delivered = true;
                onSuccess(data);
                if (mPageTracer != null && mPageTracer.getPageUserOpenTracer() != null) {
                    mPageTracer.getPageUserOpenTracer().endRender();
                    mPageTracer.getPageUserOpenTracer().success();
                }
            } catch (Exception e) {
                StringBuilder stackInfos = new StringBuilder();
                StackTraceElement[] stacktrace = e.getStackTrace();
                if (stacktrace != null && stacktrace.length > 0) {
                    // Only the first three stack frames go into the log line.
                    for (int i = 0; i < 3 && i < stacktrace.length; i++) {
                        stackInfos.append(stacktrace[i]);
                        stackInfos.append("\n");
                    }
                }
                ReportCache.printLog("overseas_net_callback", String.format(Locale.CHINA, "url: %s, error: %s, trace: %s", task.url(), e.getMessage(), stackInfos.toString()), "w");
                if (delivered) {
                    return;
                }
                onFailure(task.m_result._errorCode, e.getMessage());
                if (mPageTracer != null && mPageTracer.getPageUserOpenTracer() != null) {
                    mPageTracer.getPageUserOpenTracer().fail(String.valueOf(task.m_result._errorCode), e.getMessage());
                }
            }
        } else {
            // A response flagged as failed skips parsing and passes its own error code and message
            // straight to onFailure.
            onFailure(result._errorCode, result.errMsg());
            if (mPageTracer != null && mPageTracer.getPageUserOpenTracer() != null) {
                mPageTracer.getPageUserOpenTracer().fail(String.valueOf(task.m_result._errorCode), task.m_result.errMsg());
            }
        }

    }

}
