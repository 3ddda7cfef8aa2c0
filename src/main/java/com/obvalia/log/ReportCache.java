/*
 * Static facade that turns app events into JSON strings and hands them to loggers obtained from
 * LogManager, plus setters that forward configuration to Logger, LogManager, LogEnvInfo and
 * SdkLog. Most log methods fetch their logger first and return silently when it is null. init
 * wires an AppLogReporter with the base URL into LogManager, sets the user identifier, and sets it
 * again whenever the user session reports a change. Errors while building JSON are mostly logged,
 * printed or dropped rather than thrown to the caller.
 */
package com.obvalia.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obvalia.log.model.SpmInfo;

import app.util.Logger2;
import id.DeviceInfo;
import app.util.SdkGlobals;
import app.util.TimeHolder;
import app.util.UserSession;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReportCache {
    private static Context appContext;

    /**
     * Implementations are handed to LogManager by setNetErrorListener.
     */
    public interface NetErrorListener {
        public void onReportNetError(String errorMsg);
    }

    public static void logEvent(String event, String tag) {
        logEvent(event, tag, null, null);
    }

    public static void logEvent(final String event, final String tag, final Map params) {
        logEvent(event, tag, params, null);
    }

    /**
     * Builds {"param":{"event","tag"}}, copies each extra entry with a non-empty key and value
     * beside it at top level, and logs the result with code 3 on the action logger.
     */
    public static void logEvent(final String event, final String tag, final Map params, final NetErrorInfo info) {
        Logger logger = LogManager.getActionLogger();
        if (logger == null)
            return;

        try {
            JSONObject json = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("event", event);
            param.put("tag", tag);
            json.put("param", param);

            if (params != null && params.size() > 0) {
                // Removes the key from the caller's own map, so it is gone for the caller
                // afterwards too; without this step the copy loop would replace the nested param
                // object.
                params.remove("param");
                if (params.size() > 0) {
                    Iterator it = params.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        // Values are cast to String, so a non-String value throws
                        // ClassCastException, which the JSONException handler does not catch.
                        String value = (String) params.get(key);

                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            json.put(key, value);
                        }
                    }
                }
            }

            logger.log(3, json.toString(), info);
        } catch (JSONException e) {
            Logger2.error(e.getMessage());
        }
    }

    /**
     * First writes diagnostic records to the action logger: one if spm is null, otherwise one for
     * each SpmInfo whose isIllegal is true. It then chooses the delayed buried logger only when
     * test mode is off and isDelay is set, otherwise the immediate one. The main log is written
     * only if pageUrl parses as a JSON object.
     */
    public static void logSpmEvent(boolean isDelay, int action, int pageId, String pageUrl, String pageTag, SpmInfo[] spm) {
        if (spm == null) {
            try {
                Logger log = LogManager.getActionLogger();
                JSONObject jsonObj = new JSONObject();

                jsonObj.put("eventType", action);
                if (!TextUtils.isEmpty(pageTag)) {
                    jsonObj.put("eventContent", pageTag);
                }

                // When both values are non-empty, pageUrl is put second and replaces pageTag under
                // eventContent.
                if (!TextUtils.isEmpty(pageUrl)) {
                    jsonObj.put("eventContent", pageUrl);
                }

                jsonObj.put("spminfo", "spm is null");
                // Any exception in this block, including one from a null action logger, is dropped
                // and control continues to the main log below.
                log.log(jsonObj.toString());
            } catch (Exception e) {
            }
        } else {
            int i = 0;
            int length = spm.length;

            while (i < length) {
                SpmInfo checkSpmInfo = spm[i];
                if (checkSpmInfo.isIllegal()) {
                    try {
                        Logger log = LogManager.getActionLogger();
                        JSONObject jsonObj = new JSONObject();

                        jsonObj.put("eventType", action);
                        if (!TextUtils.isEmpty(pageTag)) {
                            jsonObj.put("eventContent", pageTag);
                        }

                        if (!TextUtils.isEmpty(pageUrl)) {
                            jsonObj.put("eventContent", pageUrl);
                        }

                        jsonObj.put("spminfo", "spm is illegal");
                        jsonObj.put("spm_error", checkSpmInfo.toString());
                        log.log(jsonObj.toString());
                    } catch (Exception e) {
                    }
                }
                i++;
            }
        }

        Logger logger = null;
        // Test mode forces the immediate logger even for delayed events, e.g. isDelay true in test
        // mode still uses getBuriedImmediatelyLogger.
        if (LogEnvInfo.getInstance().isTestMode() == false && isDelay) {
            logger = LogManager.getBuriedDelayedLogger();
        } else {
            logger = LogManager.getBuriedImmediatelyLogger();
        }

        if (logger == null) {
            return;
        }

        // the event content has to be valid JSON
        try {
            // Parsed only as a check: a pageUrl that is not a JSON object, such as "home", ends
            // the call without logging.
            JSONObject jsonObj = new JSONObject(pageUrl);
        } catch (JSONException e) {
            Logger2.error("custom event content is not json tpye. Please check !!!!!!!!");
            return;
        }

        // The original pageUrl string is passed on, not the parsed object.
        logger.log(action, pageId, pageUrl, pageTag, spm);
    }

    /**
     * Wraps the friends string as {"param":{"friends":...}} and logs it with code 700002 on the
     * action logger.
     */
    public static void logFriendsAction(String friends, NetErrorInfo info) {
        Logger logger = LogManager.getActionLogger();
        if (logger == null)
            return;

        try {
            JSONObject json = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("friends", friends);
            json.put("param", param);

            logger.log(700002, json.toString(), info);
        } catch (JSONException e) {
            Logger2.error(e.getMessage());
        }
    }

    public static void setDelayTime(long delaytime) {
        // Zero and negative values are ignored and leave Logger.mDelayTime unchanged; the field is
        // static, so the value applies across all Logger instances.
        if (delaytime > 0) {
            Logger.mDelayTime = delaytime;
        }
    }

    /**
     * How often (ms) LogManager gives the loggers a chance to send their delayed logs.
     */
    public static void setReportInterval(long interval) {
        LogManager.instance().setReportInterval(interval);
    }

    /**
     * Whether records may carry the device's location; when off, the location fields stay cleared.
     */
    public static void setLocationEnabled(boolean enabled) {
        LogEnvInfo.getInstance().setLocationEnabled(enabled);
    }

    public static void setNetErrorListener(NetErrorListener listener) {
        LogManager.instance().setNetErrorReportListener(listener);
    }

    public static void setCrashReportEnabled(boolean enable) {
        // Gates SdkLog.reportException and SdkLog.reportMessage.
        SdkLog.enabled = enable;
    }

    public static void logWebViewResponse(String url, long time, int responseCode, String responseMsg, long loadtime) {
        logWebViewResponse(url, time, responseCode, responseMsg, loadtime, null);
    }

    /**
     * The null-logger check runs before the input checks. Empty URLs and negative load times are
     * skipped; otherwise the record is logged with code 1210, type and resourceType are both fixed
     * to container, and responseMsg goes under responseError.
     */
    public static void logWebViewResponse(String url, long time, int responseCode, String responseMsg, long loadtime, NetErrorInfo info) {
        Logger logger = LogManager.getWebViewLogger();
        if (logger == null)
            return;

        if (TextUtils.isEmpty(url) || loadtime < 0)
            return;

        try {
            JSONObject json = new JSONObject();
            json.put("url", url);
            json.put("timestamp", time);
            json.put("type", "container");
            json.put("responseCode", responseCode);
            json.put("responseError", responseMsg);
            json.put("resourceType", "container");
            json.put("responseTime", loadtime);

            logger.log(1210, json.toString(), info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty book and course are written as empty strings, and TimeHolder.timestamp is
     * attached as session; the record is logged with code 1.
     */
    public static void logObjectReference(String book, String course, NetErrorInfo info) {
        Logger logger = LogManager.getActionLogger();
        if (logger == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("refobj", (TextUtils.isEmpty(book) ? "" : book));
            json.put("obj", (TextUtils.isEmpty(course) ? "" : course));
            json.put("session", TimeHolder.timestamp);
            logger.log(1, json.toString(), info);
        } catch (JSONException e) {
            Logger2.error(e.getMessage());
        }
    }

    public static void logStayTime(String course, int seconds) {
        logStayTime(course, seconds, null);
    }

    /**
     * An empty course logs nothing; otherwise the record goes out with code 2, carrying obj,
     * stayseconds and the session timestamp.
     */
    public static void logStayTime(String course, int seconds, NetErrorInfo info) {
        if (TextUtils.isEmpty(course))
            return;

        Logger logger = LogManager.getActionLogger();
        if (logger == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("obj", course);
            json.put("stayseconds", seconds);
            json.put("session", TimeHolder.timestamp);
            logger.log(2, json.toString(), info);
        } catch (JSONException e) {
            Logger2.error(e.getMessage());
        }
    }

    public static void logReference(String param) {
        logReference(param, null);
    }

    /**
     * Logs code 5 with the string under refobj and a nested param of {"type":2}. logDeviceInfo
     * also uses code 5 but sets param.type to 1.
     */
    public static void logReference(String param, NetErrorInfo info) {
        Logger logger = LogManager.getActionLogger();
        if (logger == null)
            return;
        try {
            JSONObject params = new JSONObject();
            params.put("type", 2);
            JSONObject op = new JSONObject();
            op.put("refobj", param);
            op.put("param", params);
            logger.log(5, op.toString(), info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logDeviceInfo() {
        logDeviceInfo(null);
    }

    /**
     * Collects Build fields and DeviceInfo values under param, with type 1 and os fixed to
     * Android; getCpuType receives Build.SUPPORTED_ABIS.
     */
    public static void logDeviceInfo(NetErrorInfo info) {
        Logger logger = LogManager.getActionLogger();
        if (logger == null)
            return;
        try {
            JSONObject json = new JSONObject();
            json.put("type", 1);
            json.put("product-name", Build.PRODUCT);
            json.put("product-board", Build.BOARD);
            json.put("product-brand", Build.BRAND);
            json.put("product-device", Build.DEVICE);
            json.put("product-manufacturer", Build.MANUFACTURER);
            json.put("os", "Android");
            json.put("dpi", DeviceInfo.getDpi());
            json.put("is_jailbreak", DeviceInfo.isJailbreak());
            json.put("carrier", DeviceInfo.getCarrier());
            json.put("package", DeviceInfo.getPackageName());
            json.put("cpu_type", DeviceInfo.getCpuType(Build.SUPPORTED_ABIS));

            JSONObject op = new JSONObject();
            op.put("param", json);
            logger.log(5, op.toString(), info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logBehavior(String name, JsonMap param) {
        logBehavior(name, param, null);
    }

    /**
     * A null or empty name is rejected with a debug message before the logger is fetched. The
     * JsonMap param is nested as it is and expanded by toJsonObject, which reports JSON errors as
     * RuntimeException rather than JSONException; the record is logged with code 0 on the behavior
     * logger.
     */
    public static void logBehavior(String name, JsonMap param, NetErrorInfo info) {
        if (name == null || name.length() == 0) {
            Logger2.debug("name should not be empty");
            return;
        }
        Logger logger = LogManager.getBehaviorLogger();
        if (logger == null) {
            return;
        }
        JsonMap json = new JsonMap();
        json.put("name", name);
        if (param != null) {
            json.put("param", param);
        }
        logger.log(0, json.toJsonObject().toString(), info);
    }

    public static void logDebug(String module, String msg) {
        logDebug(module, msg, null);
    }

    /**
     * A null module or msg drops the call silently; the values go under the short keys m and msg
     * with code 0 on the debug logger.
     */
    public static void logDebug(String module, String msg, NetErrorInfo info) {
        if (module == null || msg == null)
            return;

        Logger logger = LogManager.getDebugLogger();
        if (logger == null)
            return;

        try {
            JSONObject json = new JSONObject();
            json.put("m", module);
            json.put("msg", msg);
            logger.log(0, json.toString(), info);
        } catch (JSONException e) {
            Logger2.error(e.getMessage());
        }
    }

    public static void printLog(String logtag, String logStr) {
        // The three-argument form below passes logLevel through printLogWithLevel instead.
        AnalyticsLogger.printLog(logtag, logStr);
    }

    public static void printLog(String logtag, String logStr, String logLevel) {
        AnalyticsLogger.printLogWithLevel(logtag, logStr, logLevel);
    }

    /**
     * These getters read the mutable ResourceIds fields on every call, so any reassignment there
     * shows up here.
     */
    public static int getFirstResId() {
        return ResourceIds.firstResId;
    }

    public static int getThirdResId() {
        return ResourceIds.thirdResId;
    }

    public static int getSecondResId() {
        return ResourceIds.secondResId;
    }

    static void logNetStats(Map stat, long end) {
        logNetStats(stat, end, null);
    }

    /**
     * Reports one window ending at end and starting 60000 ms earlier, e.g. end 1000000 gives
     * begints 940000. Each key in stat must be a NetStatsLogger.ConnectionKey and each value a
     * ConnectionStats, and entries with null stats are skipped. The record is logged with code
     * 11001 on the net-stats logger.
     */
    static void logNetStats(Map stat, long end, NetErrorInfo info) {
        Logger logger = LogManager.getNetStatsLogger();
        if (logger == null)
            return;

        NetStatsLogger.ConnectionStats item;
        try {
            JSONObject json = new JSONObject();
            json.put("begints", end - 60 * 1000);
            json.put("endts", end);

            JSONArray ns = new JSONArray();
            for (Iterator<NetStatsLogger.ConnectionKey> iterator = stat.keySet().iterator(); iterator.hasNext(); ) {
                NetStatsLogger.ConnectionKey key = iterator.next();
                item = (NetStatsLogger.ConnectionStats) stat.get(key);
                if (item == null)
                    continue;

                JSONObject net = new JSONObject();
                net.put("protocol", key.getProtocol());
                net.put("domain", key.getDomain());
                net.put("ip", key.getIp());
                net.put("succcount", item.getSuccessCount());
                net.put("failcount", item.getFailCount());

                ns.put(net);
            }
            json.put("netstats", ns);

            logger.log(11001, json.toString(), info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logObjectId(long id) {
        logObjectId(id, null);
    }

    /**
     * An id of 0 counts as absent and is not logged; otherwise the id goes out with code 6 under
     * obj, and any JSONException is ignored.
     */
    public static void logObjectId(long id, NetErrorInfo info) {
        if (id == 0) {
            return;
        }
        Logger logger = LogManager.getActionLogger();
        if (logger == null)
            return;

        try {
            JSONObject json = new JSONObject();
            json.put("obj", id);
            logger.log(6, json.toString(), info);
        } catch (JSONException e) {

        }
    }

    /**
     * In test mode, params must parse as a JSON object, the test JSON from LogEnvInfo is merged in
     * under test when present, and any failure drops the call. Outside test mode, only behavior 16
     * goes to the immediate logger; every other value goes to the delayed one.
     */
    public static void logBuried(int behavior, String params) {

        Logger logger = null;
        if (LogEnvInfo.getInstance().isTestMode() == true) {
            logger = LogManager.getBuriedImmediatelyLogger();

            try {
                JSONObject metrics = new JSONObject(params);
                JSONObject test = LogEnvInfo.getInstance().getTestJson();

                if (test != null)
                    metrics.put("test", test);

                params = metrics.toString();
            } catch (Exception e) {
                return;
            }

        } else {
            if (behavior == 16) {
                logger = LogManager.getBuriedImmediatelyLogger();
            } else {
                logger = LogManager.getBuriedDelayedLogger();
            }
        }

        if (logger == null) {
            return;
        }

        logger.log(params);
    }

    public static void logBusiness(String module, String msg) {
        logBusiness(module, msg, null);
    }

    /**
     * Same record shape as logDebug, but logged with code 2001 on the business logger. The logger
     * is cast to MonitorLogger, so any other Logger subtype returned there throws
     * ClassCastException.
     */
    public static void logBusiness(String module, String msg, NetErrorInfo info) {
        if (module == null || msg == null) {
            Logger2.debug("module and msg should not be null");
            return;
        }
        MonitorLogger logger = (MonitorLogger)LogManager.getBusinessLogger();
        if (logger == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("m", module);
            json.put("msg", msg);
            logger.log(2001, json.toString(), info);
        } catch (JSONException e) {
            Logger2.error(e.getMessage());
        }
    }

    /**
     * The reporter is built and given the URL before manager.init receives it. The identifier is
     * set once from the current user, delayInit runs, and then the listener keeps the identifier
     * in step with later user changes while reusing the mode read here.
     */
    public static void init(Context context, String url) {
        appContext = context;
        final LogManager manager = LogManager.instance();
        LogReporter reporter = new AppLogReporter(context);
        reporter.setBaseUrl(url);
        manager.init(context, reporter);
        final String mode = SdkGlobals.getEngine().getMode();
        final UserSession session = SdkGlobals.getVisionDataTable();
        manager.setIdentifier(session.getUserId(), mode);
        manager.delayInit();
        session.setUserChangeListener(new UserSession.OnUserChangedListener() {
            @Override
            public void onUserChanged() {
                manager.setIdentifier(session.getUserId(), mode);
            }
        });
    }

    /**
     * Because of the argument swap, eventContent lands in pageUrl, making it the string that must
     * parse as JSON, while eventTag lands in pageTag.
     */
    public static void logSpmEvent2(boolean enableLog, int eventType, int pageId, String eventTag, String eventContent, SpmInfo[] spmInfo) {
        // enableLog is passed on as isDelay. Callers hand the tag before the event's JSON content.
        logSpmEvent(enableLog, eventType, pageId, eventContent, eventTag, spmInfo);
    }

    /**
     * Reporter created by init; its headers() returns a fresh JSONObject filled by
     * appendPostHeaders on getHttpEngine().
     */
    private static class AppLogReporter extends LogReporter {

        AppLogReporter(Context context) {
            super(context);
        }

        @Override
        protected JSONObject headers() {
            JSONObject headers = new JSONObject();
            getHttpEngine().appendPostHeaders(headers);
            return headers;
        }
    }


}
