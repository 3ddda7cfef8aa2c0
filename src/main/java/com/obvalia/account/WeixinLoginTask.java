/*
 * WeChat login by authorization code. execute() posts the session's current user id, the app id,
 * opentype 2 and the code to the WeChat login endpoint. onTaskFinish follows the same path as the
 * phone login: it requires a positive mid, updates the session and member info, saves the account,
 * and reports to the listener, with bind-phone flags for extended listeners. There are three
 * differences: the session password is taken from the response's "pw", the recorded login type is
 * 3, and the listener is kept after reporting. cancel() stops a pending request.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinLoginTask implements HttpTask.Listener {
    private String	m_appId;
    private String	m_code;
    
    /**
     * Pending request; cancel() clears it, but the arrival of a result does not.
     */
    private HttpTask 		task;
    private UserLoginTask.LoginListener	listener;
    
    public WeixinLoginTask(String appId, String code, UserLoginTask.LoginListener listener) {
    	m_appId = appId;
    	m_code = code;
    	this.listener = listener;
    }

    /**
     * Because task is nulled after cancelling, a second call does nothing.
     */
    public void cancel() {
    	if (null != task) {
    		task.cancel();
    		task = null;
    	}
    }
    
    public WeixinLoginTask execute() {
		JSONObject json = new JSONObject();
        try {
        	// Sends whatever user id the session holds at the moment execute() runs.
        	json.put("mid", AccountManager2.getInstance().getUserId());
			json.put("appid", m_appId);
			json.put("opentype", 2);
			json.put("code", m_code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kWeixinLogin.value(), json, this);
        // Returns itself so the caller can keep the handle for cancel().
        return this;
    }
    
    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (result._succ) {
            // A positive mid is required, the same rule the phone login applies.
            if (parseBasicAccountInfo(result._data)) {
            	JSONObject data = result._data;
            	boolean isneedbindphone = false;
            	int isforcebindphone = 0;
                if (null != data) {
                    isneedbindphone = data.optBoolean("isneedbindphone");
                    isforcebindphone = data.optInt("forcebindphone");
                }
                changeAccountData(result._data);
                saveAccountData();
                // 3 is recorded here, while the phone login records 1.
                AccountManager2.getInstance().saveLastLoginType(3);
                
                if (null != listener) {
                    if ( listener instanceof UserLoginTask.ExtendedLoginListener){
                        ((UserLoginTask.ExtendedLoginListener)listener).onLoginResultDetail(true, 0, null, isneedbindphone, isforcebindphone);
                    } else {
                        listener.onLoginResult(true, 0, null);
                    }
                }
            } else {
                if (null != listener) {
                    if ( listener instanceof UserLoginTask.ExtendedLoginListener){
                        ((UserLoginTask.ExtendedLoginListener)listener).onLoginResultDetail(false, 0, "解析数据失败", false, 0);
                    } else {
                        listener.onLoginResult(false, 0, "解析数据失败");
                    }
                }
            }
        }
        else {
            // Unlike the phone login, this failure path reports to the listener without calling
            // ErrorLogger.
            if (null != listener) {
                if (listener instanceof UserLoginTask.ExtendedLoginListener)
                    ((UserLoginTask.ExtendedLoginListener) listener).onLoginResultDetail(false, result._errorCode, result.errMsg(), false, 0);
                else
                	listener.onLoginResult(false, result._errorCode,
                                                 result.errMsg());
            }
        }

    }

    private void changeAccountData(JSONObject data) {
        long mid = data.optLong("mid");
        // optString returns an empty string when "pw" is absent, and that empty value is what gets
        // stored in the session.
        String pw = data.optString("pw");
        String token = data.optString("token");
        AccountManager2 manager = AccountManager2.getInstance();
        manager.updateSession(false, mid, pw, token);
        manager.updateMemberInfo(data);
    }

    private boolean parseBasicAccountInfo(JSONObject data) {
        long mid = data.optLong("mid");
        return (mid > 0);
    }

    private void saveAccountData() {
        AccountManager2.getInstance().saveAccount();
    }
}
