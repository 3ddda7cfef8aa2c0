/*
 * Holds one upload strategy per log type: the send mode, the network condition, the sampling rate,
 * and size and delay limits. parseList and parse build strategies from the server's JSON array.
 * findStrategy picks one for a log type and falls back to built-in defaults when the list has no
 * match. toJsonObject writes back the keys parse reads. Static fields, shared by all instances,
 * hold the total storage ceiling and the log type marked immediate.
 */
package com.obvalia.log;

import app.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogStrategy {
    //默认最大缓存大小
    private static int maxStorageSize = 150 * 1024 * 1024;

    private static LogStrategy instance = new LogStrategy();

    /**
     * Log type of the strategy the server sent as "immediate" (-1: none yet).
     */
    private static int immediateLogType = -1;

    /**
     * These defaults are what parse keeps when an optional key is missing, and what findStrategy
     * starts from when no logtype 0 entry exists.
     */
    private int logType = 0;      //指定日志类型(0：默认)
    private int strategy = 2;
    private int netControl = 2;
    private int rate = 100;      //上传百分比
    private int saveSize = 25 << 20; //本地最大存储日志大小25M
    private int reportSize = 300 << 10; //上传日志大小max为300k
    private int reportDelay = 300;//上传延时
    /**
     * maxRetry is neither parsed nor written by toJsonObject; it changes only through setMaxRetry
     * and copyOf.
     */
    private int maxRetry = 0; //上传失败后的重试次数

    /**
     * A malformed entry ends parsing: the entries before it are returned and the ones after it are
     * dropped. A null array gives an empty list.
     */
    public static List parseList(JSONArray strategyInfos) {
        List result = new ArrayList();
        if (null != strategyInfos) {
            int length = strategyInfos.length();
            for (int i = 0; i < length; i++) {
                try {
                    result.add(parse(strategyInfos.getJSONObject(i)));
                } catch (JSONException e) {
                    Logger2.error(e.getMessage());
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * getInt throws JSONException when logtype, strategy, netcontrol or rate is missing or not a
     * number, which fails the whole entry. savesize, reportsize and reportdelay fall back to the
     * field defaults.
     */
    public static LogStrategy parse(JSONObject strategyInfo) throws JSONException {
        LogStrategy result = new LogStrategy();

        result.logType = strategyInfo.getInt("logtype");  //正向日志类型不可为空
        result.strategy = strategyInfo.getInt("strategy"); //正向策略不可为空
        result.netControl = strategyInfo.getInt("netcontrol"); //正向网控不可为空
        result.rate = strategyInfo.getInt("rate");
        result.saveSize = strategyInfo.optInt("savesize", result.saveSize);
        result.reportSize = strategyInfo.optInt("reportsize", result.reportSize);
        result.reportDelay = strategyInfo.optInt("reportdelay", result.reportDelay);
        return result;
    }

    /**
     * A matching entry is returned as the list's own object, so a change such as setReportDelay on
     * it is seen by later lookups. Without a match, the base is a copy of the last logtype 0 entry
     * in the list, or the built-in defaults, and the switch then sets strategy and, for some
     * types, reportDelay. Example: with the list [{logtype 0, strategy 2, rate 50}], logType 3
     * returns a copy with rate 50 and strategy 1.
     */
    public static LogStrategy findStrategy(List strategies, int logType) {
        LogStrategy defaultStrategy = new LogStrategy();

        int strategyLength = 0;
        if (strategies != null) {
            strategyLength = strategies.size();
        }

        LogStrategy result = null;
        LogStrategy candidate = null;
        for (int i = 0; i < strategyLength; i++) {
            candidate = (LogStrategy) strategies.get(i);
            if (logType == candidate.logType) {
                result = candidate;
                break;
            } else if (candidate.logType == 0) {
                defaultStrategy = copyOf(candidate);
            }
        }

        if (result != null) {
            return result;
        }

        // The switch writes into the fallback object, which is a copy, so a logType 0 entry from
        // the list keeps the server's values for later lookups.
        switch (logType) {
            case 1:
                defaultStrategy.strategy = 2;
                return defaultStrategy;
            case 16:
                defaultStrategy.strategy = 1;
                return defaultStrategy;
            case 2:
                defaultStrategy.strategy = 2;
                return defaultStrategy;
            case 3:
                defaultStrategy.strategy = 1;
                return defaultStrategy;
            case 4:
                defaultStrategy.strategy = 2;
                defaultStrategy.reportDelay = 300;
                return defaultStrategy;
            case 17:
                defaultStrategy.strategy = 0;
                defaultStrategy.reportDelay = 300;
                return defaultStrategy;
            case 11:
                defaultStrategy.strategy = 1;
                return defaultStrategy;
            case 12:
                defaultStrategy.strategy = 0;
                defaultStrategy.reportDelay = 300;
                return defaultStrategy;
            case 15:
                defaultStrategy.strategy = 0;
                defaultStrategy.reportDelay = 300;
                return defaultStrategy;
            case 7:
                defaultStrategy.strategy = 0;
                defaultStrategy.reportDelay = 300;
                return defaultStrategy;
            case 6:
                defaultStrategy.strategy = 0;
                defaultStrategy.reportDelay = 300;
                return defaultStrategy;
            case 8:
                defaultStrategy.strategy = 1;
                defaultStrategy.reportDelay = 300;
                return defaultStrategy;
            case 9:
                defaultStrategy.strategy = 1;
                defaultStrategy.reportDelay = 300;
                return defaultStrategy;
            case 10:
                defaultStrategy.strategy = 1;
                defaultStrategy.reportDelay = 300;
                return defaultStrategy;
            // Unlisted types such as 5, 13 and 14 keep the base strategy and delay unchanged.
            default:
                return defaultStrategy;
        }
    }

    /**
     * Copies all eight instance fields, maxRetry included.
     */
    private static LogStrategy copyOf(LogStrategy src) {
        LogStrategy copy = new LogStrategy();
        copy.logType = src.logType;
        copy.strategy = src.strategy;
        copy.netControl = src.netControl;
        copy.rate = src.rate;
        copy.saveSize = src.saveSize;
        copy.reportSize = src.reportSize;
        copy.reportDelay = src.reportDelay;
        copy.maxRetry = src.maxRetry;
        return copy;
    }

    /**
     * Remembers which log type the server's "immediate" strategy is for.
     */
    public static void markImmediate(int logType) {
        immediateLogType = logType;
    }

    public static int getMaxStorageSize() {
        return maxStorageSize;
    }

    public static void setMaxStorageSize(int size) {
        maxStorageSize = size;
    }

    public int getLogId() {
        return logType;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public int getReportDelay() {
        return reportDelay;
    }

    public int getNetControl() {
        return netControl;
    }

    public int getRate() {
        return rate;
    }

    public int getReportSize() {
        return reportSize;
    }

    public int getSaveSize() {
        return saveSize;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setReportDelay(int delay) {
        reportDelay = delay;
    }

    /**
     * maxRetry is left out, so running parse on this output gives maxRetry 0.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("logtype", logType);
            jsonObject.put("strategy", strategy);
            jsonObject.put("netcontrol", netControl);
            jsonObject.put("rate", rate);
            jsonObject.put("savesize", saveSize);
            jsonObject.put("reportsize", reportSize);
            jsonObject.put("reportdelay", reportDelay);
        } catch (JSONException e) {
            Logger2.error(e.getMessage());
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }
}
