/*
 * Counts how many reported values fall into each histogram range for one statistic type and
 * extra-data combination. It then serializes those counts together with the extra data.
 */
package com.obvalia.network.statistics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Statistics {
    private int type = 0;
    private ArrayList<StatisticsStatus> statuses = new ArrayList<>();
    private JSONObject extraData = null;

    public Statistics(@StatisticsType int type, JSONObject extraData, ArrayList<Integer> sections) {
        this.type = type;
        this.extraData = extraData;

        // Boundaries become consecutive ranges ending at Integer.MAX_VALUE, so [0, 50, 100] gives
        // [0,50), [50,100) and [100,MAX). The list is copied first, so the config's list is left
        // unchanged. A negative boundary is never used as a lower bound.
        if (!sections.isEmpty()) {
            ArrayList<Integer> join = new ArrayList<>(sections);
            join.add(Integer.MAX_VALUE);

            int pre = - 1;
            for (Integer section : join) {
                if (pre >= 0) {
                    statuses.add(new StatisticsStatus(section, pre));
                }
                pre = section;
            }
        }
    }

    public void add(int value) {
        for (StatisticsStatus status : statuses) {
            status.increase(value);
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.CopyJsonObject(extraData, jsonObject);
        try {
            JSONArray jsonArray = new JSONArray();
            for (StatisticsStatus status : statuses) {
                jsonArray.put(status.toJson());
            }

            // Put after the extra data is copied, so these keys replace any same-named extra-data
            // keys.
            jsonObject.put("stype", type);
            jsonObject.put("stat", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return jsonObject;
    }
}
