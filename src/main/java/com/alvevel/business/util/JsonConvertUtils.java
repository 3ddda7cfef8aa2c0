/*
 * Gson helpers that turn JSON strings into an object, a List or an array, and turn an object back
 * into JSON. Each parsing method returns null for null or empty input, and logs and returns null
 * when parsing fails. Each call creates a new default Gson.
 */
package com.alvevel.business.util;

import android.text.TextUtils;

import app.util.Logger2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonConvertUtils {
    static public <T> T fromJson(String jsonStr, Class<T> clazz) {

        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonStr, clazz);
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger2.error("" + exception.getMessage());
            return null;
        }

    }

    /**
     * Parses in two passes. The whole string is first read as a list of JsonObject, so an array
     * element that is not an object makes the first pass fail and return null. Each object is then
     * converted to clazz. If a conversion fails, the items converted so far are returned. Example:
     * with three elements where the second fails, the result holds one item.
     */
    static public <T> List<T> fromJsonToList(String jsonStr, Class<T> clazz) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjs;
        try {
            jsonObjs = gson.fromJson(jsonStr, listType);
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger2.error("" + exception.getMessage());
            return null;
        }
        List<T> lst = new ArrayList<>();
        try {
            T item = null;
            for (JsonObject jsonObj : jsonObjs) {
                item = gson.fromJson(jsonObj, clazz);
                lst.add(item);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger2.error("" + exception.getMessage());
            return lst;
        }
        return lst;
    }

    static public String toJson(Object data) {
        // Default Gson renders a null argument as the string "null".
        return new Gson().toJson(data);
    }

    /**
     * Shares the list method's name but takes its parameters in reverse order and returns an
     * array; callers pass an array class such as Foo[].class.
     */
    static public <T> T[] fromJsonToList(Class<T[]> clazz, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonStr, clazz);
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger2.error("" + exception.getMessage());
            return null;
        }
    }

}
