/*
 * Decides how to pay for a VIP product: handleProduct either starts the subscription directly,
 * opens the product's channel-page route, or shows a bottom sheet listing its payment channels.
 * The dialog is only created through show, which sets the activity and entry flag; handleProduct
 * then stores the product and channels that startPayment, renderChannels and onClick later read.
 * When the dialog is shown, initViews themes the views and renderChannels adds one clickable item
 * per channel. Clicking channel id 16 starts the subscription in place, any other channel opens
 * that channel's route, and the dialog is then dismissed.
 */
package com.alvevel.reading.overseas.vip.payment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.business.widget.dialog.BaseDialog;
import com.alvevel.business.widget.dialog.DialogManager;
import com.alvevel.inter.reading.R;
import com.alvevel.reading.overseas.vip.model.PayChannel;
import com.alvevel.reading.overseas.vip.model.VipProductInfo;
import com.alvevel.reading.overseas.vip.page.VipSubscribeManager;
import com.alvevel.reading.overseas.vip.view.PaymentItemVIew;
import com.obvalia.utils.ViewThemer;
import app.analytics.Analytics;
import router.Router;

import java.util.List;

public class VipPaymentDialog extends BaseDialog implements View.OnClickListener {

    private FragmentActivity activity;
    private boolean isFromVipPage;
    private ImageView closeButton;
    private LinearLayout itemRoot;
    /**
     * Set by handleProduct before anything else runs; isGooglePayOnly and renderChannels both read
     * it and treat null as an empty list.
     */
    private List<PayChannel> payChannels;
    /**
     * Created on the first startPayment and reused for later payments from the same dialog.
     */
    private VipSubscribeManager payHelper;
    private VipProductInfo productInfo;

    private VipPaymentDialog(FragmentActivity activity, boolean isFromVipPage) {
        this.activity = activity;
        this.isFromVipPage = isFromVipPage;
    }

    /**
     * Passes isFromVipPage to the manager as its in-app flag, then subscribes to the stored
     * productInfo, so handleProduct must have run first.
     */
    private void startPayment() {
        if (payHelper == null) {
            payHelper = new VipSubscribeManager(activity);
            payHelper.setInApp(isFromVipPage);
        }

        payHelper.startSubscribe(productInfo);
    }

    /**
     * True means skip the channel list: there are no channels, the online config reports a safe
     * version or sets os_only_google_pay, or the only channel has id 16. For example, two channels
     * with the flag off give false, and so does any exception while reading config or channels.
     */
    private boolean isGooglePayOnly() {
        try {
            if (payChannels == null || payChannels.size() <= 0 || OnlineConfig.getInstance().isSafeVersion()) {
                return true;
            }

            if (OnlineConfig.getInstance().getBoolean("os_only_google_pay", false)) {
                return true;
            }

            if (payChannels.size() != 1) {
                return false;
            }

            return payChannels.get(0).getChannelid() == 16L;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The new instance reaches DialogManager only when neither direct payment nor a route applies.
     */
    public static void show(FragmentActivity activity, boolean isFromVipPage, VipProductInfo productInfo) {
        new VipPaymentDialog(activity, isFromVipPage).handleProduct(productInfo);
    }

    /**
     * The product and channels are stored before the check because isGooglePayOnly and
     * startPayment read them.
     */
    private void handleProduct(VipProductInfo productInfo) {
        this.productInfo = productInfo;
        payChannels = productInfo.getPaychannels();
        if (isGooglePayOnly()) {
            startPayment();
        } else if (!TextUtils.isEmpty(productInfo.getPaychannelPageRoute())) {
            Router.getInstance().openRoute(activity, productInfo.getPaychannelPageRoute());
        } else {
            DialogManager.getInstance().show(this, activity);
        }
    }

    /**
     * Clears the container first, so calling this again does not duplicate items. Each item
     * carries its PayChannel as a tag for onClick, and the last item hides its divider. A visit
     * event is logged on every call, even with no channels.
     */
    private void renderChannels() {
        if (itemRoot == null) {
            return;
        }
        itemRoot.removeAllViews();

        int count = payChannels != null ? payChannels.size() : 0;
        for (int i = 0; i < count; i++) {
            PayChannel payChannel = payChannels.get(i);

            PaymentItemVIew view = new PaymentItemVIew(activity.getBaseContext());
            view.setIcon(payChannel.getIcon());
            view.setTitle(payChannel.getName());
            view.setTag(payChannel);
            itemRoot.addView(view);

            view.setOnClickListener(this);

            ViewThemer.getInstance().apply(view);

            if (i == count - 1) {
                view.setDividerVisible(false);
            }
        }
        Analytics.onEvent(activity, "third_payment_alert", "visit");
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.os_dlg_payment;
    }

    @Override
    protected void initViews(View v) {
        closeButton = v.findViewById(R.id.iv_close);
        itemRoot = v.findViewById(R.id.ll_item_root);

        ViewThemer.getInstance().apply(closeButton);
        ViewThemer.getInstance().apply(v);
        // The root fills the screen, so a tap anywhere outside an item also dismisses.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        renderChannels();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onReadArguments(Bundle data) {
    }

    @Override
    public boolean isMatchParentHeight() {
        return true;
    }

    @Override
    public boolean isMatchParentWidth() {
        return true;
    }

    /**
     * The cast assumes the view came from renderChannels and carries a PayChannel tag. A click
     * event with the channel id is logged only after the dialog is dismissed; any exception skips
     * the rest.
     */
    @Override
    public void onClick(View v) {
        try {
            PayChannel channel = (PayChannel) v.getTag();
            if (channel.getChannelid() == 16L) {
                startPayment();
            } else {
                Router.getInstance().openRoute(getActivity(), channel.getRoute());
            }
            dismiss();
            Analytics.onEvent(activity, "third_payment_alert", "click_" + channel.getChannelid());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
