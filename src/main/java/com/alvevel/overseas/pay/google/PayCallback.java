/*
 * Receives one payment outcome from BillingManager on the UI thread.
 */
package com.alvevel.overseas.pay.google;

public interface PayCallback {
    void onPaySuc();
    void onPayFail(String msg);
    void onCancel();
}
