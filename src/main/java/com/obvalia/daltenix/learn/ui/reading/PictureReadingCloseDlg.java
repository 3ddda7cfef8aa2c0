/*
 * Shows a close-confirmation overlay by inflating it straight into an activity's root view instead
 * of opening a separate window. The static show entry point inflates the view, hands the new
 * instance its listener and config, and logs an analytics event. handleScreenChange takes the
 * listener and config stored on this instance and passes them to show again for the activity it is
 * given.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.NewStandardDlg;
import com.obvalia.data.UMAnalyticsHelper;

import app.ids.LayoutIds;
public class PictureReadingCloseDlg extends NewStandardDlg {
    private ActionListener listener;

    private CloseConfig config = null;

    public PictureReadingCloseDlg(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns without showing anything when the activity is destroyed or no root view is found,
     * and the analytics event is reported only when the view is actually added.
     */
    public static void show(final Activity activity, final ActionListener listener, final CloseConfig closeConfig) {
        if (BaseActivity.isDestroy(activity)) {
            return;
        }

        // An activity hosted inside a parent activity attaches the overlay to the parent, so it
        // covers the whole parent window.
        Activity targetActivity = activity;
        if (activity.getParent() != null) {
            targetActivity = activity.getParent();
        }

        final ViewGroup decorView = ActivityUtil.getRootView(targetActivity);
        if (decorView != null) {
            // The cast needs the layout's root element to be this class. The false flag inflates
            // without attaching, so the addView on the next line attaches it exactly once.
            PictureReadingCloseDlg view = (PictureReadingCloseDlg) LayoutInflater
                    .from(targetActivity).inflate(LayoutIds.pictureReadingCloseDlg, decorView, false);
            decorView.addView(view);
            view.setDimissOnTouch(false);
            view.setOnActionListener(listener);
            view.setConfig(closeConfig);

            UMAnalyticsHelper.reportEvent(targetActivity, "Intensive_Reading", "录绘本挽留弹框_弹出");
        }
    }

    private void setConfig(CloseConfig config) {
        this.config = config;
    }

    @Override
    public void handleScreenChange(Activity activity) {
        show(activity, this.listener, this.config);
    }

    public void setOnActionListener(final ActionListener listener) {
        this.listener = listener;
    }

    public static class CloseConfig {
    }

    public interface ActionListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * This is the constructor the inflater uses when show builds the view from its layout.
     */
    public PictureReadingCloseDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureReadingCloseDlg(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
