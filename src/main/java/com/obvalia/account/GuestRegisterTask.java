/*
 * Creates a guest account by posting an empty body to the kGuestRegister endpoint. The returned
 * id, password and token are stored as a guest session, and the listener hears once whether this
 * succeeded.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

public class GuestRegisterTask implements HttpTask.Listener {
	
	public interface GuestRegisterListener {
		void onRegisterFinished(boolean succ, String errMsg);
	}

	GuestRegisterListener listener;
	
	public GuestRegisterTask(GuestRegisterListener listener) {
		this.listener = listener;
	}

	private void changeAccountData(JSONObject accountObj) {
		long uid = accountObj.optLong("mid");
		String pw = accountObj.optString("pw");
		String token = accountObj.optString("token");
		AccountManager2.getInstance().updateSession(true, uid, pw, token);
	}
	
	private void saveAccountData() {
		AccountManager2.getInstance().saveAccount();
	}
	
	public void execute() {
        JSONObject obj = new JSONObject();
        AccountManager2.getEnvironment().startRequest(
        		AccountUrlSuffix.kGuestRegister.value(), obj, this);
	}

	@Override
	public void onTaskFinish(HttpTask httpTask) {
		HttpEngine.Result result = httpTask.m_result;
		if (result._succ) {
			// The reply is applied only when no user id is set yet, so an account already held by
			// AccountManager2 is kept and the listener still hears success.
			if (0L == AccountManager2.getInstance().getUserId()) {
				JSONObject userObj = httpTask.m_result._data;
				changeAccountData(userObj);
				saveAccountData();
			}
			if (listener != null) {
				listener.onRegisterFinished(true, null);
			}
		} else {
			ErrorLogger.log("GuestRegisterTask_onTaskFinish", httpTask);
			if (listener != null) {
				listener.onRegisterFinished(false, httpTask.m_result.errMsg());
			}
		}
		// Released after the single callback.
		listener = null;
	}
}
