/*
 * Runs a Google Play purchase for a selected VIP product and reports how it ends. googlePay stores
 * the product in mSelInfo, shows a progress HUD, creates the BillingManager once and starts
 * payment. A store success then goes to googleCheck, which confirms the order through
 * restorePurchases and posts a PaySuccess event on EventBus. Failures and cancels go to the
 * optional PayCallback, or to a toast when there is none. Every outcome logs analytics events
 * under getReportEvent and adds a metric to a Firebase trace that runs from construction until
 * onStop.
 */
package com.alvevel.reading.overseas.vip.controller;

import android.app.Activity;
import android.text.TextUtils;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.business.vip.PbbVipEvent;
import com.alvevel.business.vip.model.PbbVipPay;
import com.alvevel.overseas.pay.google.BillingManager;
import com.alvevel.overseas.pay.google.CheckOrderListener;
import com.alvevel.overseas.pay.google.PayCallback;
import com.alvevel.overseas.pay.google.PayProductInfo;
import com.alvevel.reading.overseas.vip.model.VipProductInfo;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import app.util.TypedValue2;

import java.util.HashMap;
import java.util.Map;

public class GooglePayCtr {
    /**
     * Passed into PbbVipPay and appended to the "purchase_success_" event name, giving
     * "purchase_success_16".
     */
    public static final int GOOGLE_PLAY_CHANNEL = 16;

    private Activity mActivity;
    private BillingManager mGooglePay;
    private PayCallback mPayListener;
    /**
     * Replaced on every googlePay call, so callbacks and report methods always describe the most
     * recently requested product.
     */
    private VipProductInfo mSelInfo;

    /**
     * Read only by getReportEvent, and only when the selected product carries no report event of
     * its own.
     */
    private boolean mIsVipCenter;
    /**
     * Collects the sub_success, sub_fail and sub_cancel counts for this controller's lifetime.
     */
    private Trace mSubTrace;

    public GooglePayCtr(Activity activity){
        this(activity, null);
    }

    public GooglePayCtr(Activity activity, PayCallback payCallback){
        mActivity = activity;
        mPayListener = payCallback;
        // Started here rather than in googlePay, so the trace covers the whole time from
        // construction to onStop.
        mSubTrace = FirebasePerformance.getInstance().newTrace("vip_sub_page");
        mSubTrace.start();
    }

    // Checks the order state and posts the pay-success event when it matches the selected product
    private void googleCheck(){
        mGooglePay.restorePurchases(new CheckOrderListener() {
            @Override
            public void onSheetStatusSuccess(String data) {
                // Only a reported id equal to the selected product counts as confirmed; any other
                // id is ignored, so the HUD stays up and nothing is released.
                if(TextUtils.equals(data, mSelInfo.getProductid())){
                    XCProgressHUD.dismiss(mActivity);
                    // The field is not cleared, so a later googlePay call reuses this same
                    // instance instead of creating a new one.
                    mGooglePay.release();
                    TypedValue2 event = new TypedValue2(PbbVipEvent.PaySuccess);
                    PbbVipPay pay = new PbbVipPay(mSelInfo.getProductid(),
                            mSelInfo.getPayType(), GOOGLE_PLAY_CHANNEL);
                    pay.setChannel(mSelInfo != null ? mSelInfo.getChannel() : "");
                    event.setValue(pay);
                    EventBus.getDefault().post(event);
                    if(mPayListener != null) mPayListener.onPaySuc();
                }
            }

            @Override
            public void onSheetStatusFailed(String msg) {
                // A failed order check ends the flow here: the message goes only to the listener,
                // with no toast fallback.
                mGooglePay.release();
                if(mPayListener != null) mPayListener.onPayFail(msg);
                XCProgressHUD.dismiss(mActivity);
            }
        });
    }

    private void reportSubCancel() {
        if (mSelInfo == null) {
            return;
        }

        Map<String, String> attr = new HashMap<>(1);
        attr.put("price", mSelInfo.getPricestr());
        // The free-trial flag picks the event name, for example "free_trial_cancel" instead of
        // "purchase_cancel".
        String event = mSelInfo.isFreetry()? "free_trial_cancel" : "purchase_cancel";
        UMAnalyticsHelper.reportEvent(mActivity, getReportEvent(), event, attr);
    }

    private void reportSubFail() {
        if (mSelInfo == null) {
            return;
        }

        Map<String, String> attr = new HashMap<>(2);
        attr.put("price", mSelInfo.getPricestr());
        attr.put("productid", mSelInfo.getProductid());
        String event = mSelInfo.isFreetry()? "free_trial_fail" : "purchase_fail";
        UMAnalyticsHelper.reportEvent(mActivity, getReportEvent(), event, attr);
    }

    private void reportSubSuccess() {
        if (mSelInfo == null) {
            return;
        }

        Map<String, String> attr = new HashMap<>(3);
        attr.put("price", mSelInfo.getPricestr());
        attr.put("productid", mSelInfo.getProductid());
        attr.put("channel", mSelInfo.getChannel());
        String event = mSelInfo.isFreetry()? "free_trial_success" : "purchase_success";
        UMAnalyticsHelper.reportEvent(mActivity, getReportEvent(), event, attr);

        Map<String, String> successSumMap = new HashMap<>(1);
        successSumMap.put("channel", mSelInfo.getChannel());
        // With channel 16 this logs category "third_payment_alert" and event
        // "purchase_success_16".
        UMAnalyticsHelper.reportEvent(mActivity, "third_payment_alert", "purchase_success_" + GOOGLE_PLAY_CHANNEL, successSumMap);

        // A product id "vip_month" yields "vip_month_pur_success", used as both the category and
        // the event name.
        String productRptEvent = mSelInfo.getProductid() + "_pur_success";
        UMAnalyticsHelper.reportEvent(mActivity, productRptEvent, productRptEvent, successSumMap);

        UMAnalyticsHelper.reportEvent(mActivity, "purchase_success_sum", "purchase_success_sum", successSumMap);
    }

    /**
     * Precedence: the product's own non-empty report event, then the in-app page name, then the
     * plain page name.
     */
    public String getReportEvent() {
        if (mSelInfo != null && !TextUtils.isEmpty(mSelInfo.getReportEvent())) {
            return mSelInfo.getReportEvent();
        }

        if (mIsVipCenter) {
            return "subscribe_page_inapp";
        }
        return "subscribe_page";
    }

    public void googlePay(VipProductInfo productInfo){
        mSelInfo = productInfo;
        if(mSelInfo == null) return;

        XCProgressHUD.show(mActivity);
        // Created lazily on the first purchase and kept for later purchases.
        if (mGooglePay == null) mGooglePay = new BillingManager(mActivity);
        mSubTrace.putAttribute("productid", productInfo.getProductid());
        PayProductInfo payProductInfo = new PayProductInfo
                .Builder()
                .setProductId(mSelInfo.getProductid())
                .setProductType(mSelInfo.getProducttype())
                .setChannel(mSelInfo.getChannel())
                .build();
        mGooglePay.startPay(payProductInfo, new PayCallback() {
            @Override
            public void onPaySuc() {
                // The store callback alone is not final; googleCheck confirms the order before the
                // listener is told. The success analytics below are logged right away, without
                // waiting for that check.
                googleCheck();
                reportSubSuccess();
                mSubTrace.incrementMetric("sub_success", 1);
            }

            @Override
            public void onPayFail(String msg) {
                // A supplied listener replaces the toast, so the message is shown by one of them
                // only.
                if(mPayListener != null) mPayListener.onPayFail(msg);
                else ToastUtil.show(msg);
                XCProgressHUD.dismiss(mActivity);

                reportSubFail();
                mSubTrace.incrementMetric("sub_fail", 1);
            }

            @Override
            public void onCancel() {
                if(mPayListener != null) mPayListener.onCancel();
                else ToastUtil.show("user cancel");
                reportSubCancel();
                XCProgressHUD.dismiss(mActivity);
                mSubTrace.incrementMetric("sub_cancel", 1);
            }
        });
    }

    public void onStop() {
        // Guards the stop call so it only runs when a trace object exists.
        if (mSubTrace != null) {
            mSubTrace.stop();
        }
    }

    public void setIsVipCenter(boolean isVipCenter) {
        mIsVipCenter = isVipCenter;
    }
}
