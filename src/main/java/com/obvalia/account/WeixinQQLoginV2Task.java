/*
 * Second-generation third-party login with two modes, chosen by the constructor. The code-and-cate
 * constructor selects WeChat, and the token-and-id constructor selects QQ. execute() always sends
 * appid and atype, adds the fields for the chosen mode, and posts to the WeChat v2 or QQ endpoint.
 * On success, the account is applied only when the response has "islogin" true and its "logininfo"
 * passes AccountUtils.isValidAccount. In that case the login info is applied, member info is
 * updated, the account is saved, and login type 3 is recorded.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinQQLoginV2Task implements HttpTask.Listener {


    private String mAppId;
    private String mCode;
    private int mCate;
    private int mAtype;
    private String mThirdpartyId;		//第三方登录的id	(qq)
    private String mThirdpartyToken;	//第三方登录token  (qq)
    private int	mLoginType;		//登录类型 1微信登录，2 qq登录
    private final int LOGIN_TYPE_WECHAT = 1;
    private final int LOGIN_TYPE_QQ = 2;

    public interface WeixinQQLoginListener {

    }

    private HttpTask 		task;
    private WeixinQQLoginListener mListener;


    public WeixinQQLoginV2Task(String appId, String code,  int atype, int cate, WeixinQQLoginListener listener) {
        mAppId = appId;
        mCode = code;
        mAtype = atype;
        mCate = cate;
        // Selects WeChat mode, which decides both the body fields and the endpoint in execute().
        mLoginType = LOGIN_TYPE_WECHAT;
    }

    public WeixinQQLoginV2Task(String appId, int atype, String thirdpartyToken,String thirdpartyId, WeixinQQLoginListener listener) {
        mAppId = appId;
        mAtype = atype;
        mThirdpartyId = thirdpartyId;
        mThirdpartyToken = thirdpartyToken;
        // In QQ mode, mCode and mCate keep their defaults of null and 0 and are not sent.
        mLoginType = LOGIN_TYPE_QQ;
    }


    public void cancel() {
        if (null != task) {
            task.cancel();
            task = null;
        }
    }

    public WeixinQQLoginV2Task execute() {
        JSONObject json = new JSONObject();
        try {
            json.put("appid", mAppId);
            json.put("atype", mAtype);
            // Only the fields for the current mode are added, so the server never receives both
            // sets.
            if (mLoginType == LOGIN_TYPE_WECHAT) {
                json.put("code", mCode);
                json.put("cate", mCate);
            } else {
                json.put("thirdpartyToken", mThirdpartyToken);
                json.put("thirdpartyId", mThirdpartyId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The mode also decides the endpoint, using the same branch as the body.
        if (mLoginType == LOGIN_TYPE_WECHAT) {
            task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kWeixinLoginV2.value(), json, this);
        } else {
            task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kQQLogin.value(), json, this);
        }

        return this;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (result._succ) {
            boolean isneedbindphone = false;
            boolean isforcebindphone = false;
            JSONObject data = result._data;
            if (null != data) {
                isneedbindphone = data.optBoolean("isneedbindphone", false);
                isforcebindphone = data.optBoolean("isforcebindphone", false);
            }
            //是否有账号
            boolean havaAccount = null != data && data.optBoolean("islogin", false);
            if (havaAccount) {

                // Account fields sit nested under "logininfo" here, not at the top level as in the
                // other login tasks.
                JSONObject loginInfo = data.optJSONObject("logininfo");
                // If "logininfo" is invalid, the session is left unchanged and nothing is logged.
                if (AccountUtils.isValidAccount(loginInfo)){
                    AccountUtils.applyAccountJson(loginInfo);
                    AccountManager2.getInstance().updateMemberInfo(loginInfo);
                    AccountUtils.saveCurrentAccount();
                    // 3 is recorded in both WeChat and QQ modes.
                    AccountManager2.getInstance().saveLastLoginType(3);

                }
            } else if (null != data) {
                String code = data.optString("code");
            }
        }
        else {
            // A failed request is only logged, and the session is left as it was.
            ErrorLogger.log("WeixinQQLoginV2Task_onTaskFinish", task);
        }

    }
}
