/*
 * Renews the session token in two requests: requestNonce fetches a server nonce for the user ID,
 * then requestAuth sends an MD5 key built from the stored password and that nonce. On success the
 * new token and member info go into AccountManager2 and the account is saved. An authentication
 * failure logs the user out. mTask holds whichever request is in flight, so cancel stops the
 * current step, and finishAuth drops the listener after one call.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshTokenTask {

	public interface AuthListener
	{
		public void onGetAuthFinished(boolean succ, String errMsg);
	}

	private long mMid;
	private String mPassword;
	private AuthListener mListener;
	private String mLoginIdent;

	private HttpTask mTask;

	public RefreshTokenTask(long mid, String password, String loginIdent,AuthListener listener)
	{
		mMid = mid;
		mPassword = password;
		mLoginIdent = loginIdent;

		mListener = listener;
	}

	public void cancel()
	{
		if(mTask != null)
		{
			mTask.cancel();
			mTask = null;
		}
	}

	/**
	 * Entry point; a nonce reply chains straight into requestAuth, and a failed nonce request ends
	 * the flow through finishAuth with the error message.
	 */
	public void requestNonce()
	{
	    JSONObject postData = new JSONObject();
	    try
	    {
	        postData.put("mid", mMid);
	    }
	    catch(JSONException e)
	    {
	    }
		mTask = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kNonce.value(), postData, new HttpTask.Listener() {

            @Override
            public void onTaskFinish(HttpTask task) {
                // Cleared first so cancel has nothing to act on once this step has completed.
                mTask = null;
                HttpEngine.Result result = task.m_result;
                if(result._succ)
                {
                    String nonce = result._data.optString("nonce");

                    requestAuth(nonce);
                }
                else
                {
                    finishAuth(false, result.errMsg());
                }
            }
        });
	}

	private void requestAuth(String nonce)
	{
		// The key is the hex MD5 of password, nonce and user ID concatenated in that order;
		// password "p", nonce "abc" and mid 42 hash the string "pabc42".
		String key = Md5Utils.md5Hex(mPassword + nonce + mMid);

		JSONObject postData = new JSONObject();
		try {
			postData.put("mid", mMid);
			postData.put("key", key);
			postData.put("nonce", nonce);
			postData.put("loginident", mLoginIdent);
		} catch (JSONException e) {
		}
		mTask = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kAuth.value(), postData, new HttpTask.Listener() {

			@Override
			public void onTaskFinish(HttpTask task) {
				mTask = null;
				//判断当前id，若一致再更新
				AccountManager2 mgr = AccountManager2.getInstance();
				// If another user became current while the request was out, the result is
				// discarded and failure is reported with no message, so that user's token is not
				// overwritten.
				if(mgr.getUserId() != mMid)
				{
					finishAuth(false, null);
					return;
				}
				HttpEngine.Result result = task.m_result;
				if(result._succ)
				{
					JSONObject response = result._data;

					saveToken(response);

					saveAccount();

					finishAuth(true, null);
				}
				else
				{
					ErrorLogger.log("RefreshTokenTask_onTaskFinish", task);
					// Any result whose isAuthFail() is not -1 forces an internal logout before the
					// failure is reported.
					if(task.m_result.isAuthFail() != -1){
						AccountManager2.getInstance().logoutInternal(true, task.m_result.errMsg());
					}
					finishAuth(false, task.m_result.errMsg());
				}
			}
		});
	}

	private void saveToken(JSONObject response)
	{
		String token = response.optString("token");
		AccountManager2 accountManager = AccountManager2.getInstance();
		accountManager.setToken(token);
		accountManager.updateMemberInfo(response);
	}

	private void finishAuth(boolean succ, String errMsg)
	{
		if(mListener != null)
		{
			mListener.onGetAuthFinished(succ, errMsg);
		}
		// Dropped after one call so later completions cannot notify the caller again.
		mListener = null;
	}

	private void saveAccount()
	{
		AccountManager2 accountManager = AccountManager2.getInstance();
		accountManager.saveAccount();
	}

}
