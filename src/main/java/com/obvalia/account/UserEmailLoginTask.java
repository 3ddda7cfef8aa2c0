/*
 * Logs in with an email and password, stores the resulting session in AccountManager2 and notifies
 * a listener. The constructors decide how the password is prepared. execute posts email, password
 * and category to the email-login endpoint with this object as its listener. onTaskFinish accepts
 * a reply with a positive "mid", updates and saves the session and records last-login type 4. It
 * calls the plain or the detailed callback depending on the listener's runtime type, and clears
 * the listener after any outcome.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEmailLoginTask implements HttpTask.Listener{
    public interface EmailLoginListener{
        public void onLoginFinished(boolean succ, int errCode, String errMsg);
    }

    /**
     * Implementing this variant makes onTaskFinish call onLoginFinishedDetail instead of
     * onLoginFinished, passing on the server's bind-phone flags.
     */
    public interface EmailLoginDetailListener extends EmailLoginListener{
        void onLoginFinishedDetail(boolean succ, int errCode, String errMsg, boolean isNeedBindPhone, int forceBindPhone);
    }

    EmailLoginListener mListener;
    String email;
    String password;
    /**
     * Stays 0 unless the category constructor sets it.
     */
    int cate;

    HttpTask task;

    public UserEmailLoginTask(String email, String password, EmailLoginListener listener){
        this.email = email;
        this.password = Md5Utils.md5Half(password);
        this.mListener = listener;
    }

    /**
     * Hashes the password when isMd5 is true and keeps it unchanged when false.
     */
    public UserEmailLoginTask(String email, String password, boolean isMd5, EmailLoginListener listener){
        this.email = email;
        this.password = isMd5 ? Md5Utils.md5Half(password) : password;
        this.mListener = listener;
    }

	public UserEmailLoginTask(String email, String password, int cate,
			EmailLoginListener listener) {
		this.email = email;
		this.password = Md5Utils.md5Half(password);
		this.cate = cate;
		this.mListener = listener;
	}

    private void changeAccountData(JSONObject response){
        long userID = response.optLong("mid");
        String token = response.optString("token");
        // The stored password is the same prepared value that was sent, not a field from the
        // reply.
        String pw = password;

        AccountManager2 accountManager = AccountManager2.getInstance();
        accountManager.updateSession(false, userID, pw, token);
        accountManager.updateMemberInfo(response);
    }

    private void saveAccountData(){
        AccountManager2 accountManager = AccountManager2.getInstance();
        accountManager.saveAccount();
    }

    private boolean parseBasicAccountInfo(JSONObject response){
        return response.optLong("mid") > 0;
    }

    public void execute(){
        JSONObject postData = new JSONObject();
        try {
            // With a null email the request goes out with an empty body.
            if(email != null){
                postData.put("email", email);
                postData.put("pw", password);
                postData.put("cate", cate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kEmailLogin.value(), postData, this);
    }


    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;

        if(result._succ){
            JSONObject response = result._data;
            boolean needBindPhone = false;
            // Stay false and 0 when the body is absent; otherwise missing keys also read as false
            // and 0.
            int forceBandPhone = 0;
            if (response != null) {
                needBindPhone = response.optBoolean("isneedbindphone");
                forceBandPhone = response.optInt("forcebindphone");
            }
            if(parseBasicAccountInfo(response)){
                changeAccountData(response);
                saveAccountData();
                // Type 4 is recorded only after the account has been saved.
                AccountManager2.getInstance().saveLastLoginType(4);

                if(mListener != null){
                    if(mListener instanceof EmailLoginDetailListener){
                        ((EmailLoginDetailListener)mListener).onLoginFinishedDetail(true, 0, null, needBindPhone, forceBandPhone);
                    }else{
                        mListener.onLoginFinished(true, 0, null);
                    }
                }
            }else{
                // Without a positive "mid" the failure carries code 0, a fixed parse-failure
                // message and bind flags false and 0.
                if(mListener != null){
                    if(mListener instanceof EmailLoginDetailListener){
                        ((EmailLoginDetailListener)mListener).onLoginFinishedDetail(false, 0, "解析数据失败", false, 0);
                    }else{
                        mListener.onLoginFinished(false, 0, "解析数据失败");
                    }
                }
            }
        }else{
            // The failure is logged first, then the result's error code and message are passed on.
            ErrorLogger.log("UserEmailLoginTask_onTaskFinish", task);
            if(mListener != null){
                if(mListener instanceof EmailLoginDetailListener){
                    ((EmailLoginDetailListener)mListener).onLoginFinishedDetail(false, result._errorCode, result.errMsg(), false, 0);
                }else{
                    mListener.onLoginFinished(false, result._errorCode, result.errMsg());
                }
            }
        }
        this.mListener = null;
    }
}
