/*
 * Holds one log entry as an untyped key/value map, with the id stored under "id" and the client
 * timestamp under "clientts". parse copies a JSON object's top-level keys into a new map, and
 * toJson writes the map back out. The map is created lazily by put, so a record that has never had
 * put called has no map at all.
 */
package com.obvalia.log;

import app.util.Logger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代表一条日志记录
 * 以键值对保存，包含日志ID和客户端生成日志的时间戳，可序列化为 JSON
 */
public class LogRecord {

    private final String timeKey = "clientts";
    private final String idKey = "id";
    private Map data;

    public LogRecord() {
    }


    /**
     * Returns null for null, empty or malformed input. Nested objects and arrays stay as org.json
     * values rather than being converted.
     */
    public static LogRecord parse(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }

        try {

            JSONObject jsonObject = new JSONObject(json);

            LogRecord log = new LogRecord();
            Map<String, Object> data = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                data.put(key, jsonObject.get(key));
            }

            log.data = data;
            return log;

        } catch (JSONException e) {
            Logger2.error(e.getMessage());
            return null;
        }

    }

    /**
     * This is safe before any put: it returns null when the map does not exist yet.
     */
    public Object getValue(String key) {
        if (data == null) {
            return null;
        }
        return data.get(key);
    }

    /**
     * The stored id must be a String or null; a numeric id parsed from JSON, such as "id": 5,
     * fails the cast.
     */
    public String getId() {
        return (String) getValue(idKey);
    }

    public void put(String key, Object value) {
        if (data == null) {
            data = new HashMap();
        }
        data.put(key, value);
    }

    public void setId(String id) {
        put(idKey, id);
    }

    public void setTimestamp(long timestamp) {
        put(timeKey, timestamp);
    }

    /**
     * Parsed JSON numbers come back as either Integer or Long, so both are accepted, and a missing
     * key reads as 0. Unlike getValue, this reads the map directly, so it needs a prior put or
     * parse.
     */
    public long getTimestamp() {
        return (data.get(timeKey) instanceof Integer) ? (Integer) data.get(timeKey) : ((Long) data.get(timeKey) == null ? 0 : (Long) data.get(timeKey));
    }

    /**
     * This iterates the map directly, so the record must have been filled by put or parse first.
     * Returns null if a value cannot be put into JSON.
     */
    public String toJson() {

        try {
            JSONObject jsonObject = new JSONObject();

            Set<String> keySet = data.keySet();
            for (String key : keySet) {
                jsonObject.put(key, data.get(key));
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            Logger2.error(e.getMessage());
            return null;
        }
    }

    /**
     * Gives the JSON form, which is what createLogRecord sends to the trace.
     */
    @Override
    public String toString() {
        return toJson();
    }

}
