/*
 * Copies every top-level key of src into dst, overwriting keys dst already has; a null argument
 * makes it a no-op, and a key that fails to copy is logged and skipped.
 */
package com.obvalia.network.statistics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static void CopyJsonObject(JSONObject src, JSONObject dst) {
        if (src == null || dst == null) {
            return;
        }

        Iterator iterator = src.keys();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            try {
                dst.put(key, src.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
