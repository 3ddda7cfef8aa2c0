/*
 * Builds a VIP guide dialog whose content is inflated in the constructor. The caller then sets its
 * title, subtitle, button text and button action. attachToActivity places the dialog in the root
 * view of the activity or its parent, first removing it from any earlier parent, so
 * handleScreenChange moves this same instance to the new activity. On an orientation change, the
 * content width switches between 50% and 86% of the constraint area.
 */
package com.obvalia.daltenix.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.NewStandardDlg;

import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;

/**
 * 开通VIP引导弹框
 */
public class ReadingVipGuildDlg2 extends NewStandardDlg {

    private ImageView closeView;
    private TextView bigTitleView;
    private TextView subTitleView;
    private TextView btnView;
    private View contentView;
    private LayoutInflater inflater;


    public ReadingVipGuildDlg2(@NonNull Context context) {
        this(context, null);
    }

    public ReadingVipGuildDlg2(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Every shorter constructor ends in the three-argument one with a defStyleAttr of 90, so
        // inflation and view setup happen on every path.
        this(context, attrs, 90);
    }

    public ReadingVipGuildDlg2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflater must exist before initViews, which uses it to inflate the content into this
        // view.
        ensureInflater(this.getContext());
        initViews();
    }

    private void ensureInflater(Context context) {
        if (null == inflater) {
            inflater = LayoutInflater.from(context);
        }
    }

    private void initViews() {
        // attachToRoot true adds the content as children of this view, so the findViewById calls
        // below can see them.
        inflater.inflate(ResourceIdsSeven.readingVipGuideDlg2Content, this, true);
        contentView = findViewById(ResourceIdsNine.viewGuide2Content);
        bigTitleView = findViewById(ResourceIdsNine.textGuide2BigTitle);
        subTitleView = findViewById(ResourceIdsNine.textGuide2SubTitle);
        btnView = findViewById(ResourceIdsNine.textGuide2Button);
        closeView = findViewById(ResourceIdsNine.imageGuideClose);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });
    }

    @Override
    public void handleScreenChange(Activity activity) {
        attachToActivity(activity);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait uses 0.5 of the width and landscape uses 0.86; any other orientation keeps the
        // previous percent. requestLayout then applies the change.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
            lp.matchConstraintPercentWidth = 0.5f;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
            lp.matchConstraintPercentWidth = 0.86f;
        }
        requestLayout();
    }

    public void setBigTitle(String bigTitle) {
        // A null argument leaves the current text, while an empty string still clears it; the
        // other two text setters behave the same way.
        if (null == bigTitle) {
            return;
        }
        bigTitleView.setText(bigTitle);
    }

    public void setBtnText(String btnText) {
        if (null == btnText) {
            return;
        }
        btnView.setText(btnText);
    }

    /**
     * Unlike the close view, the button has no built-in action, so the caller's listener decides
     * whether it dismisses the dialog.
     */
    public void setOnBtnClickListener(OnClickListener onClickListener) {
        btnView.setOnClickListener(onClickListener);
    }

    public void setSubTitle(String subTitle) {
        if (null == subTitle) {
            return;
        }
        subTitleView.setText(subTitle);
    }

    public void attachToActivity(Activity activity) {
        if (BaseActivity.isDestroy(activity)) {
            return;
        }
        // A child activity is replaced by its parent, so the dialog sits over the enclosing
        // window.
        Activity parentAty = activity.getParent() != null ? activity.getParent() : activity;
        ViewGroup vp = ActivityUtil.getRootView(parentAty);
        if (null != vp) {
            // The dialog is detached from any old parent first, because addView throws if the view
            // already has a parent.
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            vp.addView(this);
            // Dismiss-on-touch is turned off again after each attach.
            setDimissOnTouch(false);
        }
    }
}
