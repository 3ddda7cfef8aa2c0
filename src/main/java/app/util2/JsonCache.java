/*
 * Keeps up to 20 JSONObjects by key, creating one on a key's first put; the least recently used
 * object is evicted along with its values.
 */
package app.util2;

import android.util.LruCache;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonCache {

    /**
     * JsonObject缓存
     */
    private static final LruCache jsonCache = new LruCache(20);

    /**
     * 添加JsonObject的值
     */
    public static void putJsonValue(String key, String name, Object value){
        JSONObject obj = (JSONObject) jsonCache.get(key);
        if(obj == null){
            obj = new JSONObject();
            jsonCache.put(key, obj);
        }
        // A value that JSONObject.put rejects is silently dropped.
        try{
            obj.put(name, value);
        }catch(JSONException e){}
    }

}
