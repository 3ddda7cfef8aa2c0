/*
 * Builds monitoring records on the shared sPool thread pool, then either sends them to the
 * reporter or writes them to local storage. report and reportAsync send the record to
 * mReporter.reportLogs as a one-element list under this logger's mType. log builds the record
 * without an alert key and with alert type -1, then appends it to the store returned by
 * getStoreForStrategy(0). setAdditionalInfo also updates the CPU and FPS limits, which are static
 * and so shared by every instance.
 */
package com.obvalia.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.util.Logger2;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import appinfo.AppSource;

/**
 * 专门用来记录监控日志
 * 日志在线程池中生成，直接上报或写入本地存储
 */
public class MonitorLogger extends Logger {

    public static void setCpuLimit(int cpuLimit) {
        MonitorLogger.cpuLimit = cpuLimit;
    }

    public static void setFpsLimit(int fpsLimit) {
        MonitorLogger.fpsLimit = fpsLimit;
    }

    /**
     * Defaults of 70 and 40. setAdditionalInfo replaces them only with positive values.
     */
    private static int cpuLimit = 70;
    private static int fpsLimit = 40;

    public MonitorLogger(Context appContext, int type, LogStrategy mReportStrategy, File rootDirectory, LogReportSink logCallback) {
        super(appContext, type, mReportStrategy, rootDirectory, logCallback);
    }



    static void sendLog(MonitorLogger logger, LogRecord record, LogReporter.LogReportCallback reportCallback) {
        logger.dispatch(record, reportCallback);
    }

    static LogRecord buildLog(Context context, int logType, int subType, String content, String alterKey,
                              int alertType, Map additionalData, NetErrorInfo extra) {


        return createLogRecord(context, logType, subType, content, alterKey, alertType, additionalData, extra);
    }

    /**
     * The id comes from generateId and the timestamp is the current time. additionalData must be
     * non-null, because uid, did and localip are read from it directly. appver and buildver both
     * take sAppVersion, and pf is fixed at 0. alertKey is added only when non-empty, alertType
     * only when it is not -1, and index only when extra is non-null.
     */
    private static LogRecord createLogRecord(Context context, int logType, int subType, String content, String alterKey, int alertType,
                                             Map additionalData, NetErrorInfo extra) {

        LogRecord record = new LogRecord();
        record.setId(String.valueOf(generateId()));
        record.setTimestamp(System.currentTimeMillis());

        record.put("uid", additionalData.get("uid"));
        record.put("did", additionalData.get("did"));
        record.put("localip", additionalData.get("localip"));
        record.put("appver", sAppVersion);
        record.put("buildver", sAppVersion);
        record.put("pf", 0);
        record.put("osver", sOsVersion);
        record.put("model", Build.MODEL);
        record.put("logtype", logType);
        record.put("subtype", subType);
        record.put("nettype", netType(context));
        record.put("content", content);
        record.put("source", AppSource.source);

        setMemoryInfo(context, record);

        if (!TextUtils.isEmpty(alterKey)) {
            record.put("alertKey", alterKey);
        }

        if (alertType != -1) {
            record.put("alertType", alertType);
        }

        if (extra != null) {
            record.put("index", extra.getIndex());
        }

        // The finished record's JSON goes to the trace before it is returned for sending or
        // storing.
        SdkLog.logTraceMessage(record.toString());

        return record;

    }



    private void dispatch(final LogRecord record, final LogReporter.LogReportCallback reportCallback) {
        // The record is passed as an immutable one-element list.
        mReporter.reportLogs(mType, Collections.singletonList(record), reportCallback);
    }



    /**
     * 生成日志并异步上报
     * */
    public void report(final int subType, final String content, final String alertKey, final int alertType, final NetErrorInfo extra) {

        // Fire-and-forget: with no callback, reportAsync supplies a no-op one.
        reportAsync(subType, content, alertKey, alertType, null, extra);

    }

    public void reportAsync(final int subType, final String content, final String alertKey,
                            final int alertType, final LogReporter.LogReportCallback callback, final NetErrorInfo extra) {

        // The record is built on the pool thread, so its timestamp is when the task runs, not when
        // report was called.
        sPool.execute(new Runnable() {
            @Override
            public void run() {
                final LogRecord record = buildLog(mAppContext, mType, subType, content, alertKey, alertType, mAdditionalInfo, extra);

                Logger2.debug("create log: " + record.toJson());
                if (callback == null) {
                    // The reporter always gets a non-null callback, even when the caller passed
                    // none.
                    sendLog(MonitorLogger.this, record, new LogReporter.LogReportCallback() {
                        @Override
                        public void onSuccess(List ids, Map groupCounters) {

                        }

                        @Override
                        public void onFailure(String error) {
                        }
                    });
                } else {
                    sendLog(MonitorLogger.this, record, callback);
                }
            }
        });
    }


    /**
     * asynchronous
     * */
    @Override
    public void log(final int subType, final String content, final NetErrorInfo extra) {

        sPool.execute(new Runnable() {
            @Override
            public void run() {
                // A null alert key and an alertType of -1 mean createLogRecord leaves both fields
                // out.
                LogRecord record = buildLog(mAppContext, mType, subType, content, null, -1, mAdditionalInfo, extra);

                // Local records always go to the store for strategy 0; nothing is sent from here.
                LogStore store = getStoreForStrategy(0);
                store.appendLog(record);
            }
        });
    }

    @Override
    public void setAdditionalInfo(Map data) {
        // The base class handles the map first; only the "cpu" and "fps" keys are also read here.
        super.setAdditionalInfo(data);

        if (data.containsKey("cpu")) {
            // The value must be an Integer; a Long or a String under this key fails the cast. A
            // value of 0 or below is ignored, so a cpu of 0 keeps the limit at 70.
            int cpu = (int) data.get("cpu");
            if (cpu > 0) {
                setCpuLimit(cpu);
            }
        }

        if (data.containsKey("fps")) {
            int fps = (int) data.get("fps");
            if (fps > 0) {
                setFpsLimit(fps);
            }
        }

    }

}
