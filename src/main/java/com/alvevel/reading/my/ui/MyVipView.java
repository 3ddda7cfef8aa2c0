/*
 * Shows the signed-in user's VIP status as one line of text and opens the purchase page when any
 * part of the view is tapped. Every constructor runs init, which inflates the layout into this
 * view, binds tvStatus and installs the click handler, so tvStatus is ready once construction
 * ends. The text does not update on its own: callers must call refreshVipStatus each time the
 * profile may have changed. A tap builds a JSON extra with channel 1, opens the purchase page for
 * the hosting activity and reports an analytics event.
 */
package com.alvevel.reading.my.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ids.LayoutIds;
import app.ids.StringIds;
import app.service.bridge.CapabilityServiceLocator;
import app.util.DateTimeUtils;

import cn.cydevex.ui.ActivityUtil;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.profile.user.UserProfileManager;
import com.alvevel.reading.profile.user.VipInfo2;
import com.obvalia.data.UMAnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVipView extends ConstraintLayout {

    @BindView(R.id.tvStatus)
    TextView tvStatus;

    public MyVipView(Context context) {
        super(context);
        init();
    }

    public MyVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the parent with attachToRoot true adds the inflated layout as children
        // of this view, so binding against it finds tvStatus.
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.my_vip_view, this, true);
        ButterKnife.bind(this, view);
        setOnClickListener(v -> openVipCenter(v));
    }

    private void openVipCenter(View v) {
        JSONObject extro = new JSONObject();
        try {
            extro.put("channel", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CapabilityServiceLocator.getService().openPurchasePage(ActivityUtil.getActivity(this), extro);
        UMAnalyticsHelper.reportEvent(getContext(), "Me_Page", "点击VIP中心");
    }

    public void refreshVipStatus() {
        String vipStatusStr = "";
        // If there is no profile or no VIP info, vipStatusStr stays empty and the label is
        // cleared.
        if (UserProfileManager.getInstance().loadProfile() != null && UserProfileManager.getInstance().loadProfile().getVipInfo() != null) {

            VipInfo2 vipInfo = UserProfileManager.getInstance().loadProfile().getVipInfo();
            // isVipCategory is checked first, so a user for whom both checks are true sees the
            // forever text and no expiry date.
            if (vipInfo.isVipCategory()) {
                vipStatusStr = getContext().getString(StringIds.stringVipForever);
            } else if (vipInfo.isVip()) {
                // The deadline is multiplied by 1000 in long arithmetic before formatting, e.g.
                // 1700000000 becomes 1700000000000.
                vipStatusStr = getContext().getString(StringIds.stringVipExpire, DateTimeUtils.formatDate(vipInfo.getDeadline() * 1000L, "-"));
            } else {
                vipStatusStr = getContext().getString(StringIds.stringNotVip);
            }
        }

        tvStatus.setText(vipStatusStr);
    }
}
