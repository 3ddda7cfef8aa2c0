package com.obvalia.network.statistics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Shallow copy of top-level keys. Existing keys in dst are overwritten. Does nothing if either
     * object is null.
     */
    public static void CopyJsonObject(JSONObject srcCml, JSONObject dstCml) {
        if (srcCml == null || dstCml == null) {
            return;
        }

        Iterator iterator = srcCml.keys();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            try {
                dstCml.put(key, srcCml.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
