/*
 * Groups static uploadInfoToBoree overloads. Each takes an error code plus either request URL,
 * parameters and a code or message, or an HttpEngine.Result with an optional JSON body. The bodies
 * are empty, so every call returns at once.
 */
package com.obvalia.network;

import org.json.JSONObject;

public class BoreeUtils {
    private static final String mErrorCode = "errorCode";
    private static final String mErrorMsg = "errorMsg";
    private static final String mParams = "params";
    private static final String mUrl = "url";

    public static void uploadInfoToBoree(String errorCode, String url, String params, int ret) {
    }

    public static void uploadInfoToBoree(String errorCode,String url,String params,String errorMsg,String biz_id){
    }

    public static void uploadInfoToBoree(String errorCode, HttpEngine.Result res) {
    }

    public static void uploadInfoToBoree(String errorCode, HttpEngine.Result res, JSONObject jsonbody) {
    }

}
