/*
 * Logs in with a Line access token. execute sends the app id, the token, the Line user id and the
 * current AccountManager2 user id to the kLineLogin endpoint, and returns the task so it can be
 * cancelled later. onTaskFinish accepts the reply only with a positive "mid", then updates and
 * saves the session and member info, records login type 7 and reports to the listener. The flow
 * and callback rules match GoogleLoginTask; only the endpoint, the credential and the login type
 * differ.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *line登录
 **/
public class LineLoginTask implements HttpTask.Listener {

    HttpTask task;
    private String appId;
    private String accessToken;
    private String userId;
    private UserLoginTask.LoginListener listener;

    /**
     * @param appId        appId
     * @param accessToken     line授权的凭证
     * @param userId 用户ID
     * @param listener     登录结果回调
     */
    public LineLoginTask(String appId, String accessToken,
                              String userId, UserLoginTask.LoginListener listener) {
        this.appId = appId;
        this.accessToken = accessToken;
        this.userId = userId;
        this.listener = listener;
    }

    private void changeAccountData(JSONObject accountObj) {
        long uid = accountObj.optLong("mid");
        String psw = accountObj.optString("pw");
        String token = accountObj.optString("token");

        AccountManager2 accountManager = AccountManager2.getInstance();

        // The stored password is the reply's "pw" value; this request sends none.
        accountManager.updateSession(false, uid, psw, token);
        accountManager.updateMemberInfo(accountObj);
    }

    private boolean parseBasicAccountInfo(JSONObject accountObj) {
        long uid = accountObj.optLong("mid");
        // optLong gives 0 for a missing or non-numeric "mid", so such replies fail here.
        if (uid > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void saveAccountData() {
        AccountManager2.getInstance().saveAccount();
    }

    /**
     * Cancel the login request
     */
    public void cancel() {
        if (null != task) {
            task.cancel();
            // Nulling the handle makes repeated cancel calls harmless.
            task = null;
        }
    }

    /**
     * Send a login request to server
     */
    public LineLoginTask execute() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mid",  AccountManager2.getInstance().getUserId());
            obj.put("appid",appId);
            obj.put("thirdpartyToken", accessToken);
            obj.put("thirdpartyId", userId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        task = AccountManager2.getEnvironment().startRequest(
                AccountUrlSuffix.kLineLogin.value(), obj, this);

        return this;
    }

    @Override
    public void onTaskFinish(HttpTask httpTask) {
        HttpEngine.Result result = httpTask.m_result;
        if (result._succ) {
            JSONObject userObj = result._data;
            // The binding flags keep these defaults unless the reply has a body, and they are
            // delivered only on success.
            boolean isneedbindphone = false;
            int iforceBindPhone = 0;
            if (userObj != null) {
                isneedbindphone = userObj.optBoolean("isneedbindphone");
                iforceBindPhone = userObj.optInt("forcebindphone");
            }

            boolean parseSuccess = userObj != null && parseBasicAccountInfo(userObj);
            if (parseSuccess) {
                changeAccountData(userObj);
                saveAccountData();
                // Login type 7 marks a Line login, next to 5 for Google and 1 for password reset.
                AccountManager2.getInstance().saveLastLoginType(7);
                if (listener != null) {
                    // An ExtendedLoginListener receives the detailed callback with the binding
                    // flags; a plain LoginListener gets only success, code and message.
                    if (listener instanceof UserLoginTask.ExtendedLoginListener) {
                        ((UserLoginTask.ExtendedLoginListener) listener).onLoginResultDetail(
                                true, 0, null, isneedbindphone, iforceBindPhone);
                    } else {
                        listener.onLoginResult(true, 0, null);
                    }
                }
            } else {
                if (listener != null) {
                    if (listener instanceof UserLoginTask.ExtendedLoginListener) {
                        ((UserLoginTask.ExtendedLoginListener) listener).onLoginResultDetail(
                                false, 0, "解析数据失败", false, 0);
                    } else {
                        // Parse failures report error code 0 with a fixed message.
                        listener.onLoginResult(false, 0, "解析数据失败");
                    }
                }
            }
        } else {
            ErrorLogger.log("LineLoginTask_onTaskFinish", httpTask);
            if (listener != null) {
                if (listener instanceof UserLoginTask.ExtendedLoginListener) {
                    ((UserLoginTask.ExtendedLoginListener) listener).onLoginResultDetail(
                            false, result._errorCode, result.errMsg(), false, 0);
                } else {
                    listener.onLoginResult(false, result._errorCode, result.errMsg());
                }
            }
        }
    }
}
