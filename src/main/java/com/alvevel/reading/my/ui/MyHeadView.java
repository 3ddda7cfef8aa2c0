/*
 * Renders a profile header that inflates its own layout into itself and binds its child views.
 * refreshProfile fills the avatar, the nickname, the VIP badge, the remaining shell count and the
 * level name from the account and profile managers. Taps report analytics events, open a web page
 * for shells, or open the purchase page with channel 2. setShell lets the activity overwrite the
 * shell count later.
 */
package com.alvevel.reading.my.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.service.bridge.CapabilityServiceLocator;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.webview.WebViewActivity;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.profile.user.UserProfileManager;
import com.obvalia.account.AccountManager;
import com.obvalia.data.UMAnalyticsHelper;

import app.ids.LayoutIds;
import res.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHeadView extends ConstraintLayout {


    @BindView(R.id.img_avatar)
    ImageView imgAvatar;

    @BindView(R.id.tvName)
    TextView tvName;

    @BindView(R.id.tvLevel)
    TextView tvLevel;

    @BindView(R.id.tv_shell)
    TextView tvShell;

    @BindView(R.id.imgVip)
    ImageView imgVip;

    public MyHeadView(Context context) {
        super(context);
        // Every constructor inflates and binds, so the view works both from XML and when built in
        // code.
        init();
    }

    public MyHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // attachToRoot is true, so the layout's children become this view's children; binding must
        // follow the inflation.
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.myHeadView, this, true);
        ButterKnife.bind(this, view);
        // Padding is 20dp left and right, 10dp top and 12dp bottom.
        this.setPadding(DeviceUtils.dpToPx(20,getContext()),DeviceUtils.dpToPx(10,getContext()),
                DeviceUtils.dpToPx(20,getContext()),DeviceUtils.dpToPx(12,getContext()));
        // Opaque white background (ARGB with full alpha).
        this.setBackgroundColor(0xffffffff);
    }


    public void refreshProfile() {
        AccountManager manager = AppHolder.getInstance().getAccount();
        // Shows the default avatar as the placeholder for this URL.
        AppHolder.getInstance().getImageLoader().displayWithPlaceholder(manager.getAvatarUrl(), imgAvatar, ResourceIds.defaultAvatar);
        tvName.setText(manager.getNickname());
        // isVip2 picks between the two badge bitmaps, so the badge is always reset on refresh.
        if (UserProfileManager.getInstance().isVip2()) {
            imgVip.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(), ResourceIds.vipIcon));
        }else{
            imgVip.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(getContext(), ResourceIds.nonVipIcon));
        }
        // loadProfile is called again for each field; if it returns null, the shell and level keep
        // whatever text they had before.
        if ( UserProfileManager.getInstance().loadProfile()!=null ){
            if(UserProfileManager.getInstance().loadProfile().getExp() !=null){
                // Shows the remaining value from the profile's exp block as plain digits.
                tvShell.setText(String.valueOf(UserProfileManager.getInstance().loadProfile().getExp().getRemain()));
            }
            // getLevel is only the null guard; the displayed text comes from getLevelName.
            if ( UserProfileManager.getInstance().loadProfile().getLevel() !=null ) {
                tvLevel.setText(UserProfileManager.getInstance().loadProfile().getLevelName());
            }
        }
    }

    @OnClick
    public void onClickAvatar(){
        UMAnalyticsHelper.reportEvent(getContext(), "Me_Page", "点击头像");
    }

    @OnClick
    public void onClickName(){
        UMAnalyticsHelper.reportEvent(getContext(), "Me_Page", "点击用户名");
    }

    @OnClick
    public void onClickShell(){
        HardcodeBaseUrlHelper.IHardCodeBaseUrl hardCodeBaseUrl = HardcodeBaseUrlHelper.getHardCodeBaseUrl();
        // If the helper returns null, the fixed host string is used as the base; the shells path
        // is appended in both cases.
        WebViewActivity.startWithTracking(getContext(), (hardCodeBaseUrl == null ? "www.app.example" : hardCodeBaseUrl.getAppUrl()) + "/mobile/shells/", "", true, null, null, 0);
    }

    @OnClick
    public void onClickImgVip(){
        UMAnalyticsHelper.reportEvent(getContext(), "Me_Page", "点击头像处VIP");
        JSONObject ext = new JSONObject();
        try {
            // put with a non-null key and an int does not fail in practice; any exception is only
            // printed and an empty ext is sent.
            ext.put("channel", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CapabilityServiceLocator.getService().openPurchasePage(ActivityUtil.getActivity(this), ext);
    }

    /**
     * MyActivity.onChanged passes the VIP service's expire time here.
     */
    public void setShell(long shell){
        tvShell.setText(String.valueOf(shell));
    }
}
