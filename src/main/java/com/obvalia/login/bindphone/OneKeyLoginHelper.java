/*
 * Shows a one-key phone login page through OneKeySdk and turns the SDK's events into
 * OneKeyListener calls. startOneKeyLogin hands the SDK a listener: auth and login failures become
 * onError with the code, and a shown page becomes onPageShown plus an analytics event.
 * buildAuthPageConfig builds the page's own views: a heading, a phone image, a back button and a
 * change-phone link. It also sets the number, login button, slogan and privacy styling on the
 * SDK's builder. The back and change-phone clicks dismiss the SDK page before they notify the
 * listener.
 */
package com.obvalia.login.bindphone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvalia.login.ColorRes;
import com.obvalia.login.DrawableRes;
import com.obvalia.login.LoginStringIds;
import com.obvalia.utils.AppContext;
import lib.base.util.DisplayUtil;

import lib.core.account.onekey.OneKeySdk;
import lib.core.log.AppLog;
import lib.core.platform.Analytics;
import lib.onekey.sdk.config.AuthPageConfig;
import lib.onekey.sdk.listener.CustomViewClickListener;

/**
 * 一键登录封装类
 */

public class OneKeyLoginHelper {

    public interface OneKeyListener {
        void onPageShown();

        void onBack();

        void onChangePhone();

        void onError(int code);
    }
    /**
     * The check always returns true, whatever the device or SDK state.
     */
    public boolean isSupported() {
        return true;
    }

    public void startOneKeyLogin(final Activity activity, final OneKeyListener listener) {
        // With no activity, nothing starts and the listener gets no callback.
        if (activity == null) {
            return ;
        }
        // buildAuthPageConfig is called once for each of the two config arguments, so each config
        // gets its own new views and click listeners and they share no View instances.
        OneKeySdk.start(new OneKeySdk.SdkListener() {
            @Override
            public void onInitResult(int i, String s) {

            }

            @Override
            public void onAuthFailed(int code, String msg) {
                // Only the code goes to the listener; the message goes to the log.
                if (listener != null) {
                    listener.onError(code);
                }
                AppLog.log("one_key", code + " " + msg);
            }

            @Override
            public void onAuthPageShown(int code, String msg) {
                if (listener != null) {
                    listener.onPageShown();
                }
                // The analytics event is logged whether or not a listener is given.
                Analytics.track(activity, "Login_Page", "进入闪验页面");
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                if (listener != null) {
                    listener.onError(code);
                }
                AppLog.log("one_key", code + " " + msg);
            }
        }, buildAuthPageConfig(activity, listener), buildAuthPageConfig(activity, listener));
    }

    private AuthPageConfig buildAuthPageConfig(final Activity activity,
                                    final OneKeyListener listener) {
        int horizontalMargin = DisplayUtil.dpToPx(20.0F, activity);
        int logoHeight = DisplayUtil.dpToPx(182.0F, activity);

        TextView tvSlogan = new TextView(activity);
        tvSlogan.setText(activity.getString(LoginStringIds.bindphone));
        tvSlogan.setTextColor(ContextCompat.getColor(activity,
                ColorRes.text_color_33));
        // The size is given in dip units, so it scales with display density.
        tvSlogan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        tvSlogan.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        reLayoutParams.leftMargin = horizontalMargin;
        // The heading sits 24dp from the top, below the back button at 12dp.
        reLayoutParams.topMargin = DisplayUtil.dpToPx(24.0F, activity);
        tvSlogan.setLayoutParams(reLayoutParams);

        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(DrawableRes.shan_yan_phone);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = horizontalMargin;
        titleParams.topMargin = logoHeight;
        imageView.setLayoutParams(titleParams);

        ImageView backView = new ImageView(activity);
        backView.setImageResource(DrawableRes.shan_yan_back);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backParams.leftMargin = horizontalMargin;
        backParams.topMargin = DisplayUtil.dpToPx(12.0F, activity);
        backView.setLayoutParams(backParams);
        CustomViewClickListener backClick = new CustomViewClickListener() {
            @Override
            public void onClick(Context context, View view) {
                // The SDK page is dismissed first, then onBack is sent.
                OneKeySdk.dismiss();
                if (listener != null) {
                    listener.onBack();
                }
            }
        };
        // This view shows the change_phone string as an underlined link in the main_blue colour.
        TextView privacyTerms = new TextView(activity);
        privacyTerms.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                14);
        privacyTerms.setTextColor(ContextCompat.getColor(activity, ColorRes.main_blue));
        privacyTerms.setText(activity.getString(LoginStringIds.change_phone));
        // setFlags replaces all paint flags with underline only. That is why antialiasing is
        // switched back on in the next line.
        privacyTerms.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyTerms.getPaint().setAntiAlias(true);
        RelativeLayout.LayoutParams termsParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The link is aligned to the right edge, 220dp from the top. That puts it below the image
        // at 182dp.
        termsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        termsParams.rightMargin = horizontalMargin;
        termsParams.topMargin = DisplayUtil.dpToPx(220.0F, activity);
        privacyTerms.setLayoutParams(termsParams);
        CustomViewClickListener termsClick = new CustomViewClickListener() {
            @Override
            public void onClick(Context context, View view) {
                // The page is dismissed before onChangePhone, then the tap is logged to analytics.
                OneKeySdk.dismiss();
                if (listener != null) {
                    listener.onChangePhone();
                }
                Analytics.track(activity, "Login_Page", "在闪验页面点击更换手机号");

            }
        };


        AuthPageConfig.Builder configBuilder = new AuthPageConfig.Builder();
        // The builder's sizes and offsets from here on are plain numbers. The custom views above
        // are converted with dpToPx instead.
        configBuilder.setNavigationColor(Color.WHITE);
        //自定义返回按钮
        configBuilder.addCustomView(backView, false, true, backClick);
        configBuilder.setNavigationTransparent(true);
        configBuilder.setStatusBarColor(-1);
        configBuilder.addCustomView(tvSlogan, false, false, null);
        configBuilder.addCustomView(imageView, false, false, null);
        configBuilder.setNumberColor(ContextCompat.getColor(activity, ColorRes.text_color_33));
        configBuilder.setNumberSize(18);
        configBuilder.setNumberOffsetX(78);
        configBuilder.setNumberOffsetY(182);

        configBuilder.addCustomView(privacyTerms, false, false, termsClick);
        String text = activity.getString(LoginStringIds.bind_phone_and_login);
        configBuilder.setLoginButtonText(text);
        // The width is the screen width in px minus both side margins, converted back by pxToDp
        // and truncated by the int cast. For example, with a 1080px screen and a 60px margin,
        // 960px is converted.
        configBuilder.setLoginButtonWidth((int) DisplayUtil.pxToDp(
                DisplayUtil.getScreenWidth(activity) - horizontalMargin * 2, activity));
        configBuilder.setLoginButtonHeight(48);
        // The drawable is loaded with the application context from AppContext, not the activity.
        Drawable bg = ContextCompat.getDrawable(AppContext.get(),
                DrawableRes.bg_blue_corner_24);
        configBuilder.setLoginButtonBackground(bg);
        configBuilder.setLoginButtonTextColor(Color.WHITE);
        configBuilder.setLoginButtonTextSize(18);
        configBuilder.setLoginButtonOffsetY(270);
        configBuilder.setLoginButtonOffsetX(0);
        configBuilder.setSloganOffsetY(38);
        configBuilder.setSloganTextColor(ContextCompat.getColor(activity, ColorRes.text_color_99));
        configBuilder.setSloganTextSize(10);
        configBuilder.setPrivacyTextColors(
                ContextCompat.getColor(activity, ColorRes.text_color_99),
                ContextCompat.getColor(activity, ColorRes.main_blue));
        configBuilder.setPrivacyOffsetBottom(48);
        // The privacy agreement starts checked.
        configBuilder.setPrivacyChecked(true);
        return configBuilder.build();
    }
}
