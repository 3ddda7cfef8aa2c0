/*
 * Reports one confirmation: the product id on success, an error message otherwise.
 */
package com.alvevel.overseas.pay.google;

public interface CheckOrderListener {
    void onSheetStatusSuccess(String subId);

    void onSheetStatusFailed(String errMsg);
}
