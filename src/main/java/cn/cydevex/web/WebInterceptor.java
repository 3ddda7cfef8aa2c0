/*
 * Callback that receives a JSON parameter object to act on.
 */
package cn.cydevex.web;

import org.json.JSONObject;

public interface WebInterceptor {
    void onInterceptor(JSONObject params);
}
