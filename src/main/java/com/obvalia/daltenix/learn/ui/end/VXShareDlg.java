/*
 * Full-screen share dialog that is added straight into an activity's root view instead of a system
 * window. show checks that the activity is alive, switches to the parent activity when there is
 * one, reports an analytics event, then inflates, attaches and fills the dialog.
 * handleScreenChange rebuilds it on the new activity.
 */
package com.obvalia.daltenix.learn.ui.end;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.NewStandardDlg;
import com.obvalia.data.UMAnalyticsHelper;

import app.core.DrawableIds;
import app.ids.LayoutIds;
import app.module.res.ResIds;
public class VXShareDlg extends NewStandardDlg {
    ImageView imageView;

    public VXShareDlg(@NonNull Context context) {
        super(context);
    }

    public VXShareDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VXShareDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface ShareListener {
    }

    /**
     * Returns quietly if the activity is destroyed or has no root view, so callers get no feedback
     * that nothing was shown.
     */
    public static void show(Activity activity, ShareListener listener) {
        if (BaseActivity.isDestroy(activity)) {
            return;
        }
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        ViewGroup container = ActivityUtil.getRootView(activity);

        if (container == null) {
            return;
        }
        UMAnalyticsHelper.reportEvent(activity, "animation_page", "分享解锁弹框次数");

        // The cast needs the layout's root element to be this class. The dialog is inflated
        // without attaching, then added, so it takes the container's layout params.
        VXShareDlg dlg = (VXShareDlg) LayoutInflater.from(activity).inflate(LayoutIds.dialog_vx_share, container, false);
        dlg.setDimissOnTouch(false);
        container.addView(dlg);
        dlg.setDatas(listener);
    }

    private void setDatas(ShareListener listener) {
        imageView = findViewById(ResIds.img_bg);
        Bitmap bitmap = AppHolder.getInstance().getImageLoader().getBitmap(getContext(), DrawableIds.share_dialog_image);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Shows a new dialog with a null listener on the activity passed in.
     */
    @Override
    public void handleScreenChange(Activity activity) {
        show(activity, null);
    }

    @Override
    protected void onClickClose() {
        super.onClickClose();
    }
}
