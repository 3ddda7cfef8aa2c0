/*
 * Shows a dialog when a trial read ends, guiding the user toward VIP. showGuide inflates it into
 * the root view of the activity, or of its parent activity, and disables dismiss-on-touch. It then
 * stores the listener and applies a VipGuideConfig that drives the titles, colors, backgrounds and
 * close-button visibility. The saved listener and config let handleScreenChange build the same
 * dialog again in a new activity. A click on a bound view dismisses the dialog and calls the
 * listener's confirm or cancel method.
 */
package com.obvalia.daltenix.base.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.OnClick;
import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.NewStandardDlg;
import com.obvalia.data.UMAnalyticsHelper;

import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;
import app.module.res.ResIds;

/**
 * 试读结束的vip引导弹框
 */
public class ReadingVipGuideDlg extends NewStandardDlg {

    public interface VipGuideListener {
        /**
         * 点击确认
         */
        void onVipGuideConfirm();

        /**
         * 点击取消
         */
        void onVipGuideCancel();
    }

    /**
     * Plain value holder. The color fields are color ints passed to setTextColor, and the
     * background fields are resource ids passed to setBackgroundResource.
     */
    public static class VipGuideConfig {
        public String title;
        public String subtitle;
        public String buttonText;
        public int subtitleColor;
        public int subtitleBackground;
        public int buttonTextColor;
        public int buttonBackground;
        public boolean closeVisible;
    }

    private VipGuideListener actionListener;
    /**
     * Kept so handleScreenChange can show the dialog again with the same content; it stays null if
     * showGuide received null.
     */
    private VipGuideConfig config = null;

    public ReadingVipGuideDlg(@NonNull Context context) {
        super(context);
    }

    public ReadingVipGuideDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadingVipGuideDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void showGuide(Activity activity, VipGuideListener listener, VipGuideConfig config) {
        if (BaseActivity.isDestroy(activity)) {
            return;
        }
        // A child activity is swapped for its parent so the dialog covers the parent's whole
        // window.
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        ViewGroup vp = ActivityUtil.getRootView(activity);
        if (null != vp) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // The dialog is added to the root before the config is applied. setConfig finds child
            // views with findViewById, which works as soon as inflation is done.
            ReadingVipGuideDlg guideDlg = (ReadingVipGuideDlg) inflater.inflate(ResourceIdsSeven.readingVipGuideDlg, vp, false);
            vp.addView(guideDlg);
            guideDlg.setDimissOnTouch(false);
            guideDlg.setOnActionListener(listener);
            guideDlg.setConfig(config);
            // Reported on every show, including the rebuild triggered by handleScreenChange.
            UMAnalyticsHelper.reportEvent(activity, "Book_Record", "试读结束弹框出现");
        }
    }

    /**
     * A null config leaves the layout's default texts and visibility untouched.
     */
    private void setConfig(VipGuideConfig config) {
        this.config = config;
        if (null != config) {
            TextView titleView = findViewById(ResourceIdsNine.textGuideTitle);
            titleView.setText(config.title);
            TextView subtitleView = findViewById(ResourceIdsNine.textGuideSubtitle);
            // An empty or null subtitle hides the subtitle view; the check below then centers the
            // button with a horizontal bias of 0.5.
            if (TextUtils.isEmpty(config.subtitle)) {
                subtitleView.setVisibility(GONE);
            } else {
                subtitleView.setText(config.subtitle);
                subtitleView.setTextColor(config.subtitleColor);
                subtitleView.setBackgroundResource(config.subtitleBackground);
            }
            TextView buttonView = findViewById(ResourceIdsNine.textGuideButton);
            buttonView.setText(config.buttonText);
            buttonView.setTextColor(config.buttonTextColor);
            buttonView.setBackgroundResource(config.buttonBackground);
            if (TextUtils.isEmpty(config.subtitle)) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) buttonView.getLayoutParams();
                lp.horizontalBias = .5f;
            }
            View close = findViewById(ResourceIdsNine.imageGuideClose);
            close.setVisibility(config.closeVisible ? VISIBLE : GONE);
        }
    }

    @Override
    public void handleScreenChange(Activity activity) {
        // A fresh dialog is built in the new activity from the saved listener and config, instead
        // of moving this instance.
        ReadingVipGuideDlg.showGuide(activity, actionListener, config);
    }

    public void setOnActionListener(VipGuideListener listener) {
        actionListener = listener;
    }

    /**
     * A tap on the confirm or the cancel view closes the dialog and tells the listener which one.
     */
    @OnClick
    public void click(View view) {
        dismiss();
        // Any bound view other than text_confirm counts as cancel.
        if (view.getId() == ResIds.text_confirm) {
            actionListener.onVipGuideConfirm();
        } else {
            actionListener.onVipGuideCancel();
        }
    }
}
