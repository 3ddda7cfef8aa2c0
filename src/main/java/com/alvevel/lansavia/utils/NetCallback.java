/*
 * Turns a finished HTTP task into a typed result. A failed task goes straight to onFailure. A
 * successful one has its body parsed by Gson into T, which is passed to onResponse. T is read from
 * the subclass's generic superclass, so each callback must be a subclass that fixes T. Parse
 * errors are logged with at most three stack frames and then reported through onFailure.
 */
package com.alvevel.lansavia.utils;

import com.google.gson.Gson;
import com.obvalia.log.ReportCache;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;

public abstract class NetCallback<T> implements HttpTask.Listener {
    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (!result._succ) {
            onFailure(result._errorCode, result.errMsg());
        } else {
            try {
                // Works for an anonymous or named subclass of NetCallback<Foo> or
                // ProgressNetCallback<Foo>. A raw subclass makes this cast throw, and the catch
                // below turns that into onFailure.
                Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                Gson gson = new Gson();
                T data = gson.fromJson(task.m_result._data.toString(), type);
                // onResponse runs inside the try, so an exception it throws is also reported
                // through onFailure, after onResponse has already been entered.
                onResponse(data);
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                StackTraceElement[] elements = e.getStackTrace();
                // At most three frames are added to the log, each followed by a newline.
                int maxCount = 3;
                if (elements != null && elements.length > 0) {
                    for (int i = 0; i < maxCount && i < elements.length; i++) {
                        builder.append(elements[i]);
                        builder.append("\n");
                    }
                }
                ReportCache.logBusiness("crazy_quiz_net_callback", String.format(Locale.CHINA, "url: %s, error: %s, trace: %s", task.url(), e.getMessage(), builder.toString()));
                // Passes the task's own error code, not one for the parse error, together with the
                // exception message, which can be null.
                onFailure(task.m_result._errorCode, e.getMessage());
            }
        }
    }

    public abstract void onResponse(T response);

    public abstract void onFailure(int code, String message);
}
