package com.obvalia.network.statistics;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Holds one reporting window's start and end, in seconds, with the Statistics gathered in it.
 * getStatistics() serializes each Statistics afresh on every call, reflecting its counts at that
 * moment.
 */
public class StatisticsReportEntity {
    private long startTime = 0;
    private long endTime = 0;
    private ArrayList<Statistics> statistics = new ArrayList();

    public StatisticsReportEntity(long startTimeSec, long endTimeSec, ArrayList<Statistics> statistics) {
        this.startTime = startTimeSec;
        this.endTime = endTimeSec;
        this.statistics = statistics;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public JSONArray getStatistics() {
        JSONArray jsonArray = new JSONArray();

        for (Statistics statistics: statistics) {
            jsonArray.put(statistics.toJson());
        }

        return jsonArray;
    }
}
