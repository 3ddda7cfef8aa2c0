package com.obvalia.gop;

import android.util.Log;

import com.obvalia.log.LogManager;
import com.obvalia.log.Logger;
import com.obvalia.log.NetErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ErrorReporter {

    public static void reportError(int code, String msg) {
        // Debug builds only write to logcat and never send the report.
        if (GopFlags.debugEnabled) {
            Log.e("GopSDK", msg);
            return;
        }

        Logger logger = LogManager.getErrorLogger();
        // Without an error logger nothing is recorded, not even in logcat.
        if (logger != null) {
            try {
                JSONObject dp = new JSONObject();
                dp.put("m", "GopSDK");
                dp.put("error_code", code);
                dp.put("msg", msg);
                NetErrorInfo netErrorInfo = new NetErrorInfo();
                netErrorInfo.setModule("GopSDK");
                netErrorInfo.setErrorCode(code);

                logger.log(300001, dp.toString(), netErrorInfo);
                Log.e("GopSDK", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
