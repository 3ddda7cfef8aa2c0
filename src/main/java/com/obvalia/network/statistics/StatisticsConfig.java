/*
 * Holds a statistic type and its histogram boundaries, parsed from a JSON array of objects with
 * "stype" and "sections". StatisticsManager looks these up by type when a value of that type first
 * arrives.
 */
package com.obvalia.network.statistics;

import android.annotation.SuppressLint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsConfig {
    private int type = 0;
    private ArrayList<Integer> sections = new ArrayList<>();

    public StatisticsConfig(@StatisticsType int type, ArrayList<Integer> sections) {
        this.type = type;
        this.sections = sections;
    }

    @SuppressLint("WrongConstant")
    public int getType() {
        return this.type;
    }

    public ArrayList<Integer> getSections() {
        return sections;
    }

    public static ArrayList<StatisticsConfig> fromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return new ArrayList<>();
        }

        ArrayList<StatisticsConfig> configs = new ArrayList();
        for (int i = 0; i < jsonArray.length(); ++i) {
            // Entries that are not JSON objects come back null and are skipped.
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            StatisticsConfig config = parse(jsonObject);
            if (config != null) {
                configs.add(config);
            }
        }

        return configs;
    }

    private static StatisticsConfig parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // A missing "stype" reads as 0. A missing "sections" array gives an empty list, so the
        // resulting Statistics counts nothing. A non-numeric boundary reads as 0.
        int type = jsonObject.optInt("stype");
        JSONArray v = jsonObject.optJSONArray("sections");
        ArrayList<Integer> sections = new ArrayList<>();
        for (int i = 0; v != null && i < v.length(); ++i) {
            sections.add(v.optInt(i));
        }

        return new StatisticsConfig(type, sections);
    }
}
