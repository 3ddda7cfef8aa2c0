/*
 * Signs a user in with a third-party identity (open type, key, ID and access token) by posting it
 * to the open-login endpoint. The returned session is then applied to the AccountManager2
 * singleton and the outcome is reported. execute starts the HTTP request with this object as its
 * listener, so onTaskFinish runs when the request completes. A reply whose "mid" is positive
 * updates the session and member info, saves the account and notifies the listener. Any other
 * outcome leaves the stored account as it was and reports failure.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenLoginTask implements HttpTask.Listener{

    /**
     * Open-type codes sent as "opentype"; on success only the QQ and WX codes also record a
     * last-login type.
     */
    public final static int kOpenTypeQQ = 1;
    public final static int kOpenTypeWX = 2;
    public final static int kOpenTypeSina = 3;

    String mOpenID;
    String mOpenKey;
    String mAccessToken;
    int mOpenType;

    /**
     * Either a plain LoginListener or an ExtendedLoginListener; onTaskFinish checks the runtime
     * type to decide whether the bind-phone flags are passed on.
     */
    UserLoginTask.LoginListener mListener;

    HttpTask mTask;

    public OpenLoginTask(int openType, String openKey, String openID, String accessToken, UserLoginTask.LoginListener listener){
        mOpenType = openType;
        mOpenKey = openKey;
        mOpenID = openID;
        mAccessToken = accessToken;
        mListener = listener;
    }


    /**
     * Copies "mid", "token" and "pw" into the session before merging the rest of the reply as
     * member info; missing fields arrive as 0 or an empty string from the opt getters.
     */
    private void changeAccountData(JSONObject response){
        long userID = response.optLong("mid");
        String token = response.optString("token");
        String pw = response.optString("pw");

        AccountManager2 accountManager = AccountManager2.getInstance();
        accountManager.updateSession(false, userID, pw, token);
        accountManager.updateMemberInfo(response);
    }

    private void saveAccountData(){
        AccountManager2 accountManager = AccountManager2.getInstance();
        accountManager.saveAccount();
    }

    /**
     * Counts the reply as a login only when "mid" is positive; a missing or non-numeric "mid"
     * reads as 0 and fails.
     */
    private boolean parseBasicAccountInfo(JSONObject response){
        return response.optLong("mid") > 0;
    }

    /**
     * Nulls the handle after cancelling so a second call does nothing.
     */
    public void cancel(){
        if(mTask != null){
            mTask.cancel();
            mTask = null;
        }
    }

    /**
     * Returns this so construction, execute and a later cancel can be chained; the current user ID
     * is sent as "mid" alongside the open credentials.
     */
    public OpenLoginTask execute(){
        JSONObject postData = new JSONObject();
        try {
            postData.put("mid", AccountManager2.getInstance().getUserId());
            postData.put("opentype", mOpenType);
            postData.put("openid", mOpenID);
            postData.put("openkey", mOpenKey);
            postData.put("access_token", mAccessToken);
        }catch (JSONException e){
            e.printStackTrace();
        }

        mTask = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kOpenLogin.value(), postData, this);
        return this;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;

        if(result._succ){
            JSONObject response = result._data;
            boolean isneedbindphone = false;
            int forcebindphone = 0;
            if(response != null){
                isneedbindphone = response.optBoolean("isneedbindphone");
                forcebindphone = response.optInt("forcebindphone");
            }
            // The session changes only when a body came back with a positive "mid"; saving comes
            // after the update so the persisted account holds the new token.
            if(response != null && parseBasicAccountInfo(response)){
                changeAccountData(response);
                saveAccountData();

                // QQ records last-login type 2 and WX records 3; a Sina login leaves the stored
                // type unchanged.
                if(mOpenType == kOpenTypeQQ){
                    AccountManager2.getInstance().saveLastLoginType(2);
                }else if(mOpenType == kOpenTypeWX){
                    AccountManager2.getInstance().saveLastLoginType(3);
                }

                if(mListener != null){
                    if(mListener instanceof UserLoginTask.ExtendedLoginListener){
                        ((UserLoginTask.ExtendedLoginListener)mListener).onLoginResultDetail(true, 0, null, isneedbindphone, forcebindphone);
                    }else{
                        mListener.onLoginResult(true, 0, null);
                    }
                }
            }else{
                // A successful request with no body or a non-positive "mid" is reported with error
                // code 0, a fixed parse-failure message and bind flags false and 0.
                if(mListener != null){
                    if(mListener instanceof UserLoginTask.ExtendedLoginListener){
                        ((UserLoginTask.ExtendedLoginListener)mListener).onLoginResultDetail(false, 0, "解析数据失败", false, 0);
                    }else{
                        mListener.onLoginResult(false, 0, "解析数据失败");
                    }
                }
            }
        }else{
            // Failed requests pass the result's error code and message through, with bind flags
            // reported as false and 0.
            if(mListener != null){
                if(mListener instanceof UserLoginTask.ExtendedLoginListener){
                    ((UserLoginTask.ExtendedLoginListener)mListener).onLoginResultDetail(false, result._errorCode, result.errMsg(), false, 0);
                }else{
                    mListener.onLoginResult(false, result._errorCode, result.errMsg());
                }
            }
        }
    }

}
