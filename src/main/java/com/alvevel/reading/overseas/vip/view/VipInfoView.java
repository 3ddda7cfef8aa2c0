/*
 * Shows a member card built from a VipInfo. If the info marks the user as a member, the card
 * appears with elevation, a name line, avatar, description and expiry; otherwise the whole view is
 * gone. The account manager's login check decides what the name and avatar show. One outcome is a
 * sign-up prompt that opens the account landing route. The other is the member's nick and a round
 * avatar.
 */
package com.alvevel.reading.overseas.vip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import router.Router;
import app.util.DeviceUtils;

import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.app.AppHolder;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.vip.model.VipInfo;
import com.obvalia.account.AccountManager2;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;

public class VipInfoView extends ConstraintLayout {
    CardView vgCard;
    TextView tvName, tvExpire, tvDesc;
    ImageView imvAvatar;

    public VipInfoView(Context context) {
        super(context);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_vip_info, this, true);
        vgCard = findViewById(R.id.vgCard);
        tvName = findViewById(R.id.tvName);
        imvAvatar = findViewById(R.id.imvAvatar);
        tvExpire = findViewById(R.id.tvExpire);
        tvDesc = findViewById(R.id.tvDesc);
    }

    public void setData(VipInfo vipInfo) {
        // A null info leaves the view exactly as it was, including its visibility.
        if (vipInfo == null)
            return;
        if (vipInfo.getIsVip()) {
            setVisibility(View.VISIBLE);
            // Elevation is converted from 6dp to pixels for the current display.
            vgCard.setCardElevation(DeviceUtils.dpToPx(6f, getContext()));
            if (AccountManager2.getInstance().isLogin()) {
                tvName.setText(R.string.sign_in_up_to_bind_vip);
                imvAvatar.setImageResource(R.drawable.profile_img_avatar_guest_default);
                tvName.setOnClickListener(mJumpLoginListener);
                imvAvatar.setOnClickListener(mJumpLoginListener);
                tvName.setCompoundDrawables(null, null, null, null);
            } else {
                tvName.setText(vipInfo.getNick());
                AppHolder.getInstance().getImageLoader().displayCircleWithDefault(vipInfo.getAvatar(), imvAvatar, R.drawable.default_avatar);
                // Both click listeners are cleared here because this view can be reused after the
                // prompt branch attached them.
                tvName.setOnClickListener(null);
                imvAvatar.setOnClickListener(null);
            }
            tvDesc.setText(vipInfo.getVipDescription());
            tvExpire.setText(vipInfo.getExpireTime());
        } else {
            setVisibility(View.GONE);
        }
    }

    private OnClickListener mJumpLoginListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            JsonMap map = new JsonMap();
            // The landing route receives show_back set to true. The click is also reported as a
            // sign-up event for the in-app subscribe page.
            map.put("show_back", true);
            Router.getInstance().openWithParams(ActivityUtil.getActivity(v.getContext()), "/account/landing", map);
            UMAnalyticsHelper.reportEvent("subscribe_page_inapp", "click_signup");
        }
    };

    public VipInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VipInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
