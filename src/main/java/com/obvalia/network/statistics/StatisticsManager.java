/*
 * Gathers values per statistic type into Statistics histograms and hands one JSON batch to
 * StatisticsReporter on each report interval. init() sets up the singleton with a reporter and the
 * configs by type. startStatistics() opens a window and schedules createReportEntityTask on the
 * main looper. insert() adds values only while started. Each run of the task snapshots the map
 * with the shared extra data and the window times, queues the result, clears the map and starts
 * the next window.
 */
package com.obvalia.network.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsManager {

    private static StatisticsManager statisticsManager = null;
    private Context appContext = null;

    // config param
    private String mBaseUrl;
    private HashMap<Integer, StatisticsConfig> statisticsConfigsMap = new HashMap<>();
    private HashMap<String, Statistics> statisticsMap = new HashMap<>();
    private StatisticsReporter mReporter;


    // run state
    private static final int STATISTIC_REPORT_INTERVAL = 60000;
    /**
     * Milliseconds; read when each run is scheduled, so a change applies from the next scheduling.
     */
    private long mReportInterval = STATISTIC_REPORT_INTERVAL;
    private final JSONObject mExtraData = new JSONObject();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStartTime;
    /**
     * Rescheduling itself at the end keeps reports periodic; a JSONException returns early, which
     * skips both the clear and the next scheduling.
     */
    private Runnable createReportEntityTask = new Runnable() {

        @Override
        public void run() {
            // Drops any other pending copy, such as one posted by a second startStatistics(), so
            // only one reporting chain continues.
            mHandler.removeCallbacks(createReportEntityTask);

            // Inserts come from the HTTP threads, so the map is read and cleared under their lock.
            synchronized (StatisticsManager.this) {
                long currentTime = System.currentTimeMillis() / 1000;
                StatisticsReportEntity entity = new StatisticsReportEntity(
                        mStartTime, currentTime, new ArrayList<>(statisticsMap.values()));

                JSONObject bizObj = new JSONObject();
                JsonUtils.CopyJsonObject(mExtraData, bizObj);

                try {
                    bizObj.put("starttime", entity.getStartTime());
                    bizObj.put("endtime", entity.getEndTime());
                    bizObj.put("statistics", entity.getStatistics());
                    if (mReporter != null) {
                        mReporter.addReportEntity(bizObj);
                    }
                } catch (JSONException e) {
                    return;
                }

                // The next window starts where this one ended, and its values start from an empty
                // map.
                mStartTime = currentTime;
                statisticsMap.clear();
            }

            mHandler.postDelayed(createReportEntityTask, mReportInterval);
        }
    };

    private boolean statisticsStarted = false;

    /**
     * With a null context the instance has no reporter and no configs, so insert() stores nothing.
     */
    private StatisticsManager(Context context, String baseUrl, ArrayList<StatisticsConfig> configs) {
        if (context == null) {
            return;
        }

        appContext = context.getApplicationContext();
        mBaseUrl = baseUrl;
        mReporter = new StatisticsReporter(appContext, mBaseUrl);
        if (configs == null || configs.isEmpty()) {
            return;
        }

        for (StatisticsConfig config : configs) {
            statisticsConfigsMap.put(config.getType(), config);
        }
    }

    public static void init(Context context, String baseUrl, ArrayList<StatisticsConfig> configs) {
        statisticsManager = new StatisticsManager(context, baseUrl, configs);
    }

    /**
     * Without an earlier init() this creates that inert instance, and a later init() replaces it.
     */
    public static StatisticsManager instance() {
        if (statisticsManager == null) {
            statisticsManager = new StatisticsManager(null,null, null);
        }

        return statisticsManager;
    }

    /**
     * Example: type 1 with extra data {"a":1} gives type=1;extraData={"a":1}. Null or empty extra
     * data gives just type=1, so such values share one histogram.
     */
    private String generateKey(@StatisticsType int type, JSONObject extraData) {
        String key = "type=" + type;
        if (extraData != null && extraData.keys().hasNext()) {
            key += ";extraData=" + extraData.toString();
        }
        return key;
    }

    /**
     * Values are ignored unless started and their type has a config. The report task runs on the
     * main looper and takes the same lock, so inserts from the HTTP threads never overlap it.
     */
    public synchronized void insert(@StatisticsType int type, int value, JSONObject extraData) {
        if (!statisticsStarted) {
            return;
        }

        String key = generateKey(type, extraData);
        Statistics statistics = statisticsMap.get(key);
        if (statistics == null) {
            StatisticsConfig config = statisticsConfigsMap.get(type);
            if (config == null) {
                return;
            }
            statistics = new Statistics(type, extraData, config.getSections());
            statisticsMap.put(key, statistics);
        }

        statistics.add(value);
    }

    public void setReportInterval(int second) {
        // Multiplied as a long, so large second counts do not overflow int.
        mReportInterval = second * 1000L;
    }

    /**
     * Extra data is merged into the shared set sent with every report, not replaced.
     */
    public void startStatistics(JSONObject extraData) {
        statisticsStarted = true;
        JsonUtils.CopyJsonObject(extraData, mExtraData);
        mStartTime = System.currentTimeMillis() / 1000;
        mHandler.postDelayed(createReportEntityTask, mReportInterval);
    }

    /**
     * Cancels the pending report; values gathered since the last report stay in the map until a
     * later report runs.
     */
    public void stopStatistics() {
        statisticsStarted = false;
        mHandler.removeCallbacks(createReportEntityTask);
    }
}
