/*
 * Posts a purchase to the server's confirm path and reports the reply to a CheckOrderListener.
 * Both methods send the same toJson body to the same path and handle the reply the same way;
 * BillingManager calls confirmAfterConsume after a successful consume and confirmPurchase for
 * every other purchase.
 */
package com.alvevel.overseas.pay.google;

import app.util.AppContextHolder;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.PostTask;

public abstract class GooglePayOperator {
    public static void confirmAfterConsume(GooglePurchaseInfo googlePurchaseInfo, CheckOrderListener listener) {
        HttpEngine httpEngine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
        // The request is built and executed even with a null listener; only the reply is then
        // dropped.
        new PostTask("/financeklapi/finance/googleplay/suborder/confirm", httpEngine, googlePurchaseInfo.toJson(), new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                final HttpEngine.Result result = httpTask.m_result;
                // A true _succ reports the purchase's subscriptionId; anything else passes
                // result.errMsg() to onSheetStatusFailed.
                if (result._succ) {
                    if (listener != null) {
                        listener.onSheetStatusSuccess(googlePurchaseInfo.subscriptionId);
                    }
                    return;
                }

                if (listener != null) {
                    listener.onSheetStatusFailed(result.errMsg());
                }
            }
        }).execute();
    }

    /**
     * Same request and reply handling as confirmAfterConsume.
     */
    public static void confirmPurchase(GooglePurchaseInfo googlePurchaseInfo, CheckOrderListener listener) {
        HttpEngine httpEngine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
        new PostTask("/financeklapi/finance/googleplay/suborder/confirm", httpEngine, googlePurchaseInfo.toJson(), new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                final HttpEngine.Result result = httpTask.m_result;
                if (result._succ) {
                    if (listener != null) {
                        listener.onSheetStatusSuccess(googlePurchaseInfo.subscriptionId);
                    }
                    return;
                }

                if (listener != null) {
                    listener.onSheetStatusFailed(result.errMsg());
                }
            }
        }).execute();
    }
}
