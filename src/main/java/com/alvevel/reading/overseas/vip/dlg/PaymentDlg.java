/*
 * Chooses how to pay for one VIP product and, when several channels are offered, shows a bottom
 * sheet listing them. The static showDlg builds a dialog bound to an activity and calls
 * updateInfo. updateInfo then does one of three things: starts Google Pay directly, opens a route
 * taken from the product, or hands the dialog to DialogManager to be shown. Once shown,
 * initDialogView builds rows from mItems through updateView, and a row tap goes through onClick to
 * googlePay or to that channel's route. mItems, mVipProductInfo and the lazily made GooglePayCtr
 * are shared by these steps, so updateInfo must run before the dialog is shown.
 */
package com.alvevel.reading.overseas.vip.dlg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.util.DoubleTapListener;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.business.widget.standdlg.BaseStandardDialog;
import com.alvevel.business.widget.standdlg.DialogManager;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.vip.controller.GooglePayCtr;
import com.alvevel.reading.overseas.vip.model.PayChannel;
import com.alvevel.reading.overseas.vip.model.VipProductInfo;
import com.alvevel.reading.overseas.vip.view.PaymentItemVIew;
import com.obvalia.data.UMAnalyticsHelper;

import router.Router;

import java.util.List;

public class PaymentDlg extends BaseStandardDialog implements View.OnClickListener {
    private ImageView mIvClose;
    private LinearLayout mLlItemRoot;
    private FragmentActivity mActivity;
    /**
     * Set only on the non-simple path of updateInfo, just before onlyShowGooglePay reads it;
     * updateView treats null as zero rows.
     */
    private List<PayChannel> mItems;
    private VipProductInfo mVipProductInfo;
    /**
     * Made on the first googlePay call and reused afterwards, so the isVipCenter flag is applied
     * only once, at creation.
     */
    private GooglePayCtr mGooglePayCtr;
    private boolean mIsVipCenter;

    /**
     * Used by showDlg; the public no-arg constructor below leaves mActivity null and mIsVipCenter
     * false, so googlePay and updateView rely on instances built here.
     */
    private PaymentDlg(FragmentActivity activity, boolean isVipCenter) {
        mActivity = activity;
        mIsVipCenter = isVipCenter;
    }

    public PaymentDlg() {
    }

    /**
     * Creates the controller on first use with the stored activity and flag, then passes it the
     * stored product, which updateInfo must already have set.
     */
    private void googlePay() {
        if (mGooglePayCtr == null) {
            mGooglePayCtr = new GooglePayCtr(mActivity);
            mGooglePayCtr.setIsVipCenter(mIsVipCenter);
        }
        mGooglePayCtr.googlePay(mVipProductInfo);
    }

    /**
     * Returns true when the channel list is null or empty, when OnlineConfig reports the safe
     * version, when the os_only_google_pay switch is on, or when the only listed channel has id
     * 16. Example: channels [16] gives true, and channels [16, 3] with both switches off gives
     * false. An exception from the config lookups is printed and yields false.
     */
    private boolean onlyShowGooglePay() {
        try {
            if (mItems != null && mItems.size() > 0) {
                if (OnlineConfig.getInstance().isSafeVersion()) {
                    return true;
                }

                if (OnlineConfig.getInstance().getBoolean("os_only_google_pay", false)) {
                    return true;
                }

                if (mItems.size() == 1 && mItems.get(0).getChannelid() == 16) {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same two config switches as onlyShowGooglePay but ignores the channel list, since
     * the simple-pay path never reads it.
     */
    private boolean onlyShowGooglePay2() {
        try {
            if (OnlineConfig.getInstance().isSafeVersion()) {
                return true;
            }

            if (OnlineConfig.getInstance().getBoolean("os_only_google_pay", false)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void initDialogView(View view) {
        mIvClose = (ImageView) view.findViewById(R.id.iv_close);
        mLlItemRoot = view.findViewById(R.id.ll_item_root);
        DoubleTapListener.create().attachTo(mIvClose);
        DoubleTapListener.create().attachTo(view);
        // A tap on the root view closes the dialog, in addition to the close icon set up below.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Rows are built here because mLlItemRoot exists only after the layout is inflated; before
        // that, updateView returns early.
        updateView();

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shortcut for the full channel-selection path, with isSimplePay false.
     */
    public static void showDlg(FragmentActivity activity, boolean isVipCenter, VipProductInfo info) {
        showDlg(activity, isVipCenter, info, false);
    }

    public static void showDlg(FragmentActivity activity, boolean isVipCenter, VipProductInfo info, boolean isSimplePay) {
        PaymentDlg dlg = new PaymentDlg(activity, isVipCenter);
        dlg.updateInfo(info, isSimplePay);
    }

    /**
     * info must be non-null, because it is stored and dereferenced at once. With isSimplePay, a
     * config switch sends it straight to googlePay, else a non-empty page route is opened, else
     * googlePay runs. Without it the channel-list check is added and the last fallback shows this
     * dialog instead. Example: two channels, switches off and an empty route show the dialog with
     * two rows.
     */
    private void updateInfo(VipProductInfo info, boolean isSimplePay) {
        mVipProductInfo  = info;
        // Stamps the host activity's channel onto the product before any branch below runs.
        if (mActivity instanceof BaseActivity) {
            mVipProductInfo.setChannel(((BaseActivity) mActivity).getChannel());
        }
        if (isSimplePay) {
            if (onlyShowGooglePay2()) {
                googlePay();
            } else {
                if (!TextUtils.isEmpty(info.getPaychannelPageRoute())) {
                    Router.getInstance().open(mActivity, info.getPaychannelPageRoute());
                } else {
                    googlePay();
                }
            }
        } else {
            // Must be assigned before onlyShowGooglePay, which reads mItems.
            mItems = mVipProductInfo.getPaychannels();
            if (onlyShowGooglePay()) {
                googlePay();
            } else {
                if (!TextUtils.isEmpty(info.getPaychannelPageRoute())) {
                    Router.getInstance().open(mActivity, info.getPaychannelPageRoute());
                } else {
                    DialogManager.getInstance().showDialog(this, mActivity);
                }
            }
        }
    }

    /**
     * Clears and rebuilds all rows on each call, so repeated calls never duplicate them, and each
     * row keeps its PayChannel as its view tag for onClick. Example: three channels make rows 0 to
     * 2, and only row 2 hides its divider. The visit event is reported even when no row is built.
     */
    private void updateView() {
        if (mLlItemRoot == null) {
            return;
        }
        mLlItemRoot.removeAllViews();
        int itemCount = 0;
        if (mItems != null) {
            itemCount = mItems.size();
        }
        for (int i = 0; i < itemCount; ++i) {
            PayChannel item = mItems.get(i);
            PaymentItemVIew itemVIew = new PaymentItemVIew(mActivity.getBaseContext());
            itemVIew.setIcon(item.getIcon());
            itemVIew.setTitle(item.getName());
            itemVIew.setTag(item);
            mLlItemRoot.addView(itemVIew);
            itemVIew.setOnClickListener(this);
            DoubleTapListener.create().attachTo(itemVIew);
            if (i == itemCount - 1) {
                itemVIew.setDividerVisible(false);
            }
        }
        UMAnalyticsHelper.reportEvent(mActivity, "third_payment_alert", "visit");
    }

    @Override
    protected void dialogOnCreate(Bundle savedInstanceState) {

    }

    @Override
    public boolean getDialogHeightFull() {
        return true;
    }

    @Override
    public boolean getDialogWidthFull() {

        return true;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected boolean needBlurBackGround() {
        return false;
    }

    @Override
    protected int getDialogLayoutRes() {
        return R.layout.os_dlg_payment;
    }

    /**
     * Reads the PayChannel tagged on the row by updateView: id 16 goes to googlePay and any other
     * id opens its route, and the dialog then closes. The click event name carries the id, for
     * example click_16. A missing or foreign tag throws, the exception is printed and the dialog
     * stays open.
     */
    @Override
    public void onClick(View v) {
        try {
            PayChannel item = (PayChannel) v.getTag();
            if (item.getChannelid() == 16) {
                googlePay();
            } else {
                Router.getInstance().open(getActivity(), item.getRoute());
            }
            dismiss();
            UMAnalyticsHelper.reportEvent(mActivity, "third_payment_alert", "click_" + item.getChannelid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
