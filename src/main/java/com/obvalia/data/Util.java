package com.obvalia.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the json business content that analytics and click reports carry.
 */
public final class Util {

    private Util() {
    }

    /**
     * keyValues alternate key and value ("commodity_id", id, "channel", "29"); the result is the
     * json object of those pairs, "{}" when none are given.
     */
    public static String getJsonString(Object... keyValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            try {
                json.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }
}
