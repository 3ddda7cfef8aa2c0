/*
 * Logs in with a Facebook app id, access token and user id, and turns a successful reply into the
 * current session. execute() posts these together with the current user id to the kFacebookLogin
 * path. onTaskFinish accepts a reply only when its mid is positive; it then updates the session
 * and member info, saves the account and records login type 6. Results go to a LoginListener, or
 * to onLoginResultDetail with the reply's phone-binding flags when the listener is an
 * ExtendedLoginListener.
 */
package com.obvalia.account;

import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginTask implements HttpTask.Listener {

    private UserLoginTask.LoginListener listener;
    private String appId;
    private String accessToken;
    private String userId;

    HttpTask task;

    public FacebookLoginTask(String appId, String accessToken, String userId, UserLoginTask.LoginListener listener) {
        this.appId = appId;
        this.accessToken = accessToken;
        this.userId = userId;
        this.listener = listener;
    }

    /**
     * The session is built from the reply's mid, pw and token before member info is updated from
     * the same object.
     */
    private void changeAccountData(JSONObject json) {
        long memberId = json.optLong("mid");
        String key = json.optString("pw");
        String token = json.optString("token");
        AccountManager2 accountManager = AccountManager2.getInstance();
        accountManager.updateSession(false, memberId, key, token);
        accountManager.updateMemberInfo(json);
    }

    /**
     * optLong yields 0 for a missing mid, so such a reply is rejected like a non-positive one.
     */
    private boolean parseBasicAccountInfo(JSONObject json) {
        long memberId = json.optLong("mid");
        return memberId > 0;
    }

    private void saveAccountData() {
        AccountManager2.getInstance().saveAccount();
    }

    public void cancel() {
        if (null != task) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Returns this so a caller can start the request and keep the task for cancel() in one
     * expression.
     */
    public FacebookLoginTask execute() {
        JSONObject body = new JSONObject();
        try {
            body.put("mid", AccountManager2.getInstance().getUserId());
            body.put("appid", appId);
            body.put("thirdpartyToken", accessToken);
            body.put("thirdpartyId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountManager2.getEnvironment().startRequest(
                AccountUrlSuffix.kFacebookLogin.value(),
                body,
                this);

        return this;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if (task.m_result._succ) {
            JSONObject json = task.m_result._data;
            // These defaults are kept when data is null; the failure paths below always pass false
            // and 0 instead.
            boolean isneedbindphone = false;
            int forcebindphone = 0;

            if (null != json) {
                isneedbindphone = json.optBoolean("isneedbindphone");
                forcebindphone = json.optInt("forcebindphone");
            }
            // A successful request with null data or mid <= 0 is reported as a failure with code 0
            // and a fixed parse-failure message, and the account is left untouched.
            if (null != json && parseBasicAccountInfo(json)) {
                changeAccountData(json);
                saveAccountData();
                AccountManager2.getInstance().saveLastLoginType(6);
                if (null != listener) {
                    if (listener instanceof UserLoginTask.ExtendedLoginListener) {
                        ((UserLoginTask.ExtendedLoginListener) listener)
                                .onLoginResultDetail(true, 0, null, isneedbindphone, forcebindphone);
                    } else {
                        listener.onLoginResult(true, 0, null);
                    }
                }
            } else{
                if (null != listener) {
                    if (listener instanceof UserLoginTask.ExtendedLoginListener) {
                        ((UserLoginTask.ExtendedLoginListener) listener)
                                .onLoginResultDetail(false, 0, "解析数据失败", false, 0);
                    } else {
                        listener.onLoginResult(false, 0, "解析数据失败");
                    }
                }
            }
        } else {
            // For a network or server failure, the error is logged and the task's error code and
            // message are forwarded. The listener is never cleared, so each call of onTaskFinish
            // reports again.
            ErrorLogger.log("FacebookLoginTask_onTaskFinish", task);
            if (null != listener) {
                if (listener instanceof UserLoginTask.ExtendedLoginListener) {
                    ((UserLoginTask.ExtendedLoginListener) listener)
                            .onLoginResultDetail(false, task.m_result._errorCode, task.m_result.errMsg()
                                    , false, 0);
                } else {
                    listener.onLoginResult(false, task.m_result._errorCode, task.m_result.errMsg());
                }
            }
        }
    }
}
