/*
 * Sends a tagged message to the error logger and also writes a matching trace. logWithExtra builds
 * the JSON body {"m": tag, "msg": message} and passes it to MonitorLogger.report. It then writes a
 * second JSON object holding the message and the alert key through SdkLog.logTrace, along with the
 * index from extra. log and logWithAlertKey pass null for each optional argument they leave out.
 */
package com.obvalia.log;

import android.text.TextUtils;

import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/*
提供日志上报的便捷方法
 */
public abstract class LogHelper {

    public static void log(String loggerTag, String msg) {
        logWithAlertKey(loggerTag, msg, null);
    }

    public static void logWithAlertKey(String loggerTag, String msg, String alertKey) {
        logWithExtra(loggerTag, msg, alertKey, null);
    }

    /**
     *
     * @param loggerTag 必要字段
     * @param msg  必要字段
     * @param alertKey 可选字段，为空时使用 loggerTag
     * @param extra 可选字段，其索引随日志一起上报
     */
    public static void logWithExtra(String loggerTag, String msg, String alertKey, NetErrorInfo extra) {

        // A null tag or message drops the call after a debug line, so nothing is reported or
        // traced.
        if (loggerTag == null || msg == null) {
            Logger2.debug("module and msg should not be null");
            return;
        }

        // The error logger is expected to be a MonitorLogger. When none is registered, the call
        // quietly does nothing.
        MonitorLogger logger = (MonitorLogger) LogManager.getErrorLogger();
        if (logger == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m", loggerTag);
            jsonObject.put("msg", msg);

            // The subType is always 0 and the alertType always 1. A null or empty alertKey falls
            // back to the tag, so ("net", "timeout", null) is reported under the key "net".
            logger.report(0, jsonObject.toString(), TextUtils.isEmpty(alertKey) ? loggerTag : alertKey, 1, extra);

            JSONObject trace = new JSONObject();
            trace.put("msg", msg);

            // The trace carries the alert key only when the caller supplied one; the tag fallback
            // applies only to the report above.
            if (!TextUtils.isEmpty(alertKey)) {
                trace.put("alterkey", alertKey);
            }

            String logIndex = null;
            if (extra != null) {
                logIndex = extra.getIndex();
            }
            SdkLog.logTrace(loggerTag, trace.toString(), logIndex);
        } catch (JSONException e) {
            Logger2.error(e.getMessage());
        }
    }
}
