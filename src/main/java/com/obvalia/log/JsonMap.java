/*
 * Wraps a raw Map of values converted from and to org.json trees, and reads typed values out of it
 * with defaults. fromJson turns a JSONObject recursively into nested HashMaps and ArrayLists,
 * while toJsonObject and the static list and map converters walk the other way and also expand
 * nested JsonMap instances. The getters treat a missing key and JSONObject.NULL the same and fall
 * back to the given default; otherwise they coerce through toBoolean, toLong or String.valueOf. A
 * map passed to the constructor is stored by reference, and the tag string rides alongside it
 * without ever entering the JSON.
 */
package com.obvalia.log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object wrapper map
 *
 */
public class JsonMap {
    /**
     * Backing map. getData and put replace a null map with an empty HashMap, but the typed getters
     * read it directly.
     */
    private Map data;
    /**
     * Free-form label kept beside the data; toJsonObject and toString leave it out.
     */
    private String tag;

    public JsonMap() {
        this.data = new HashMap();
    }

    /**
     * Keeps the caller's map itself, so later changes made through either reference are seen by
     * both.
     */
    public JsonMap(Map data) {
        this.data = data;
    }

    /**
     * Returns null for null input rather than an empty wrapper; conversion errors surface as
     * RuntimeException from the helpers.
     */
    public static JsonMap fromJson(JSONObject json) {
        if (json == null)
            return null;
        else {
            Map map = jsonObjectToMap(json);
            return new JsonMap(map);
        }
    }

    /**
     * Converts each element in index order, recursing into nested arrays and objects so the result
     * holds Lists, Maps and leaf values; leaves such as JSONObject.NULL are kept as they are.
     */
    private static ArrayList jsonArrayToList(JSONArray array) {
        try {
            ArrayList list = new ArrayList();
            int size = array.length();

            for (int i = 0; i < size; ++i) {
                Object obj = array.get(i);

                if (obj instanceof JSONArray) {
                    obj = jsonArrayToList((JSONArray) obj);
                    list.add(obj);
                } else if (obj instanceof JSONObject) {
                    obj = jsonObjectToMap((JSONObject) obj);
                    list.add(obj);
                } else {
                    list.add(obj);
                }
            }

            return list;
        } catch (JSONException e) {
            // Wraps the checked JSONException so that callers of fromJson need not handle it.
            throw new RuntimeException(e);
        }
    }

    /**
     * Same recursion as jsonArrayToList, driven by the object's keys; each key from the iterator
     * is cast to String.
     */
    private static Map jsonObjectToMap(JSONObject json) {
        try {
            HashMap map = new HashMap();
            Iterator it = json.keys();

            while (it.hasNext()) {
                String key = (String) it.next();
                Object obj = json.get(key);
                if (obj instanceof JSONArray) {
                    obj = jsonArrayToList((JSONArray) obj);
                    map.put(key, obj);
                } else if (obj instanceof JSONObject) {
                    obj = jsonObjectToMap((JSONObject) obj);
                    map.put(key, obj);
                } else {
                    map.put(key, obj);
                }
            }

            return map;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Coerces Boolean, Integer, Long and String. For example, Integer 2 gives true, Long 0 gives
     * false, "TRUE" gives true and "yes" gives false; any other type, such as Double 1.0, gives
     * false.
     */
    private static boolean toBoolean(Object obj) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        } else if (obj instanceof Integer) {
            return (Integer) obj != 0;
        } else if (obj instanceof Long) {
            return (Long) obj != 0L;
        } else if (obj instanceof String) {
            return Boolean.parseBoolean((String) obj);
        } else {
            return false;
        }
    }

    /**
     * Inverse of jsonArrayToList: Lists and Maps become JSONArray and JSONObject, JsonMap items
     * are expanded through toJsonObject, and all other items are put as they are.
     */
    public static JSONArray listToJsonArray(List list) {
        JSONArray array = new JSONArray();
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            Object item = iterator.next();

            if (item instanceof List) {
                array.put(listToJsonArray((List) item));
            } else if (item instanceof Map) {
                array.put(mapToJsonObject((Map) item));
            } else if (item instanceof JsonMap) {
                array.put(((JsonMap) item).toJsonObject());
            } else {
                array.put(item);
            }
        }

        return array;
    }

    /**
     * Keys must be Strings, since a non-String key throws ClassCastException at the cast below;
     * JSONException from put is rethrown unchecked.
     */
    public static JSONObject mapToJsonObject(Map map) {
        JSONObject json = new JSONObject();

        try {
            Iterator it = map.keySet().iterator();

            while (it.hasNext()) {
                String key = (String) it.next();
                Object data = map.get(key);
                if (data instanceof List) {
                    data = listToJsonArray((List) data);
                    json.put(key, data);
                } else if (data instanceof Map) {
                    data = mapToJsonObject((Map) data);
                    json.put(key, data);
                } else if (data instanceof JsonMap) {
                    data = ((JsonMap) data).toJsonObject();
                    json.put(key, data);
                } else {
                    json.put(key, data);
                }
            }

            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Coerces Long, Integer and numeric String to long. For example, "42" gives 42, a non-numeric
     * string throws NumberFormatException, and any other type, such as Double 3.5, gives 0.
     */
    private static long toLong(Object obj) {
        if (obj instanceof Long) {
            return (Long) obj;
        } else if (obj instanceof Integer) {
            return (Integer) obj;
        } else {
            return obj instanceof String ? Long.parseLong((String) obj) : 0L;
        }
    }

    /**
     * A missing value or JSONObject.NULL yields defValue; anything else becomes its String.valueOf
     * text, e.g. Integer 7 gives "7".
     */
    private static String toStringOrDefault(Object obj, String defValue) {
        if (obj == null || obj == JSONObject.NULL) {
            return defValue;
        } else {
            return obj instanceof String ? (String) obj : String.valueOf(obj);
        }
    }

    public Object getValue(String key) {
        return this.data.get(key);
    }

    public boolean getBoolean(String key) {
        return this.getBoolean(key, false);
    }

    /**
     * Only present values go through toBoolean; null and JSONObject.NULL both count as absent.
     */
    public boolean getBoolean(String key, boolean defValue) {
        Object obj = this.data.get(key);
        return obj == null || obj == JSONObject.NULL ? defValue : toBoolean(obj);
    }

    public int getInt(String key) {
        return this.getInt(key, 0);
    }

    /**
     * Reads through toLong and narrows with an int cast, so a large Long wraps, e.g. 2147483648L
     * becomes -2147483648.
     */
    public int getInt(String key, int defValue) {
        Object obj = this.data.get(key);
        return obj == null || obj == JSONObject.NULL ? defValue : (int) toLong(obj);
    }

    public long getLong(String key) {
        return this.getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        Object obj = this.data.get(key);
        return obj == null || obj == JSONObject.NULL ? defValue : toLong(obj);
    }

    /**
     * Returns the live backing map, creating an empty one first if it is null, so changes made
     * through the result alter this wrapper.
     */
    public Map getData() {
        if (this.data == null)
            this.data = new HashMap();
        return data;
    }

    public String getTag() {
        return tag;
    }

    public String getString(String key) {
        return this.getString(key, null);
    }

    public String getString(String key, String defValue) {
        Object obj = this.data.get(key);
        return toStringOrDefault(obj, defValue);
    }

    /**
     * A null or empty map returns a fresh empty JSONObject; otherwise mapToJsonObject converts
     * nested values recursively.
     */
    public JSONObject toJsonObject() {
        if (this.data == null || this.data.size() == 0)
            return new JSONObject();
        return mapToJsonObject(this.data);
    }

    /**
     * Stores the value unconverted; nested Lists, Maps or JsonMaps only turn into JSON when
     * toJsonObject runs.
     */
    public void put(String key, Object val) {
        if (this.data == null)
            this.data = new HashMap();
        this.data.put(key, val);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Serialises through toJsonObject, so the tag is not part of the text.
        return this.toJsonObject().toString();
    }


}
