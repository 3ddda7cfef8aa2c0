/*
 * Polls the server about a deposit order and reports the outcome to a DepositCallback: each reply
 * either ends the chain with success or failure or, after a two-second wait, posts the same data
 * again with the retry count raised by one.
 */
package com.obvalia.fishpay.pays;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.PostTask;

import org.json.JSONObject;

import payment.DepositCallback;

public abstract class OrderHelper {

    private static int maxRetries = 2;

    private static void checkDepositOrder(JSONObject postData, int retries, final DepositCallback callback) {
        new PostTask("/order/checkdepositorder", null, postData, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                // Transport or server errors end the chain at once, with no retry.
                if (!result._succ) {
                    int code = result._errorCode;
                    String msg = result.errMsg();
                    callback.onFailure(code, msg);
                    return;
                }

                int sCode = result._data.optInt("s_code");
                String message = result._data.optString("message");
                if (sCode == 1) {
                    callback.onSuccess(message);
                    return;
                }

                // Starting from 0, requests go out with retries 0 to 3, so the fourth reply
                // without s_code 1 fails with the server message.
                if (retries > maxRetries) {
                    int code = task.m_result._errorCode;
                    callback.onFailure(code, message);
                    return;
                }

                try {
                    // Blocks the thread delivering this reply; an interrupt stops the chain
                    // without any callback.
                    Thread.sleep(2000);
                    checkDepositOrder(postData, retries + 1, callback);
                } catch (InterruptedException e) {
                }
            }
        }).execute();
    }
}
