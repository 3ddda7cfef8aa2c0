/*
 * Keeps the push client ID bound on the server to the account token. setClientId stores the ID in
 * preferences and calls tryBind, which posts the token and client ID to /push/bind when both
 * exist. A token change rebinds, and checkBind (called on heartbeats) retries until a bind has
 * succeeded. Before logout, tryUnbind posts to /push/unbind and then releases logout through the
 * callback. Only one HttpTask is tracked, and starting a request cancels the one in flight. init
 * must run first so the token and logout events reach this object.
 */
package com.alvevel.reading.overseas.push;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alvevel.business.server.ServerHelper;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.obvalia.account.AccountManager;
import com.obvalia.account.AccountManager2;
import com.obvalia.network.HttpTask;

import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBinder implements AccountManager.TokenChangedListener, AccountManager.LogoutListener {

    private HttpTask mTask;
    /**
     * Set from the last bind response and cleared when an unbind starts, so checkBind after the
     * next login binds again.
     */
    private boolean mBindSucc;

    private static PushBinder sBinder;

    private PushBinder() {
    }

    public static PushBinder instance() {
        if (sBinder == null) {
            sBinder = new PushBinder();
        }
        return sBinder;
    }

    public void setClientId(final String clientId) {
        Logger2.info("clientId: " + clientId);
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        // The ID is persisted, so a bind can still happen later on a token change or heartbeat if
        // the ID arrived before login.
        AppInstances.getCommonPreferences().edit().putString("PushBinder.ClientID", clientId).apply();
        tryBind();
    }

    private void tryBind() {
        final String clientId = AppInstances.getCommonPreferences().getString("PushBinder.ClientID", null);
        // The account user name is what is sent to the server as the token.
        final String token = AppInstances.getAccount().getUserName();
        Logger2.info("clientID: " + clientId + ", hasToken: " + !TextUtils.isEmpty(token));
        // With either value missing nothing is sent and mBindSucc keeps its previous value; a
        // later token change or heartbeat retries.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(token)) {
            return;
        }
        // Drops any in-flight bind or unbind so that mTask refers only to the newest request.
        cancelTask();
        JSONObject data = new JSONObject();
        try {
            data.put("token", token);
            data.put("clientid", clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mTask = ServerHelper.post("/push/bind", data, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                mTask = null;
                // A failed bind leaves this false, so the next checkBind tries again.
                mBindSucc = task.m_result._succ;
            }
        });
    }

    private void tryUnbind(final AccountManager2.FinishCallback cb) {
        mBindSucc = false;
        final String clientId = AppInstances.getCommonPreferences().getString("PushBinder.ClientID", null);
        final String token = AppInstances.getAccount().getUserName();
        Logger2.info("clientID: " + clientId + ", hasToken: " + !TextUtils.isEmpty(token));
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(token)) {
            // Even with nothing to unbind, the callback still runs, so logout is not left waiting.
            if (cb != null) {
                cb.onActionFinished();
            }
            return;
        }
        // This also cancels a bind still in flight, so it cannot complete after unbinding has
        // started.
        cancelTask();
        JSONObject data = new JSONObject();
        try {
            data.put("token", token);
            data.put("clientid", clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mTask = ServerHelper.post("/push/unbind", data, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                mTask = null;
                if (cb != null) {
                    // Runs when the request finishes, whatever the result, so logout continues
                    // even if the unbind failed.
                    cb.onActionFinished();
                }
            }
        });
    }

    private void cancelTask() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    @Override
    public void onTokenChanged() {
        tryBind();
    }

    @Override
    public void beforeLogout(@NonNull AccountManager2.FinishCallback cb) {
        tryUnbind(cb);
    }

    public void init() {
        AppInstances.getAccount().addTokenChangedListener(this);
        AppInstances.getAccount().addBeforeLogoutListener(this);
    }

    public void checkBind() {
        Logger2.debug("bindSucc: " + mBindSucc);
        if (!mBindSucc) {
            tryBind();
        }
    }
}
