/*
 * On a successful HttpTask, parses the response body as JSON for openid and access_token and logs
 * the openid.
 */
package com.alvevel.business.share;

import android.text.TextUtils;

import com.obvalia.network.HttpTask;

import org.json.JSONObject;

import app.util.Logger2;

class WeiXinHelper$2 implements HttpTask.Listener {
    final WeiXinHelper weiXinHelper;
    WeiXinHelper.WxShareCallback listener;


    WeiXinHelper$2(WeiXinHelper m, WeiXinHelper.WxShareCallback wxShareCallback) {
        this.weiXinHelper = m;
        this.listener = wxShareCallback;
    }

    @Override
    public void onTaskFinish(HttpTask task) {

        if (task.m_result._succ) {
            String result = task.m_result._respondStr;
            String openid = null;
            String accessToken = null;
            // Malformed JSON is swallowed, so both values stay null and the null openid is logged.
            try {
                JSONObject json = new JSONObject(result);
                // optString gives an empty string when the key is missing, and that empty string
                // is what gets logged.
                openid = json.optString("openid");
                accessToken = json.optString("access_token");
            } catch (Exception e) {
            }

            Logger2.info("uid: " + openid);
            if (!TextUtils.isEmpty(openid)) {
                TextUtils.isEmpty(accessToken);
            }
        } else {
            String message = "获取授权信息失败，" + task.m_result.errMsg();
            throw null;
        }
    }
}
