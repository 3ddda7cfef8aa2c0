/*
 * Overlay dialog, added on top of an activity's root view, that offers two share buttons for
 * unlocking a video. showUnlockDlg inflates it, logs the showing and binds the video and an
 * UnlockVideoDlg.UnlockListener. The two share buttons and the close action report to that
 * listener. onDismissWithActivity rebuilds the dialog with the same video and listener.
 */
package com.alvevel.cartoon.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvevel.business.widget.NewStandardDlg;

import app.util.DrawableRes2;
import app.util.LayoutRes2;
import res.ResourceIds;
import app.ui.base.AppInstance;
import com.alvevel.business.app.BaseActivity;
import cn.cydevex.ui.ActivityUtil;

import app.platform.Analytics;

public class LandscapeUnlockVideoDlg extends NewStandardDlg {
    public LandscapeUnlockVideoDlg(@NonNull Context context) {
        super(context);
    }

    public LandscapeUnlockVideoDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LandscapeUnlockVideoDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @BindView(ResourceIds.img_bg)
    ImageView imgBg;

    @BindView(ResourceIds.text_share_left)
    TextView buttonLeft;
    @BindView(ResourceIds.text_share)
    TextView buttonRight;

    /**
     * Both fields are set only by bind; the listener may be null, so each call to it is guarded.
     */
    private UnlockVideoDlg.UnlockListener unlockListener;
    private VideoItem video;

    private void bind(VideoItem videoItem, UnlockVideoDlg.UnlockListener unlockListener) {
        this.unlockListener = unlockListener;
        this.video = videoItem;
        // The background bitmap is loaded each time the dialog is bound.
        imgBg.setImageBitmap(AppInstance.getInstance().getImageLoader().loadResourceBitmap(getContext(), DrawableRes2.video_unlock_landscape_bg));
    }

    public static void showUnlockDlg(Activity activity, VideoItem video, UnlockVideoDlg.UnlockListener unlockListener) {
        if (BaseActivity.isDestroy(activity)) {
            return;
        }

        // A child activity is replaced by its parent, so the dialog covers the outer window.
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }

        ViewGroup rootView = ActivityUtil.getRootView(activity);
        if (rootView == null) {
            return;
        }

        // The event is logged only after the root view is found, so it counts only dialogs that
        // are actually added.
        Analytics.logEvent(activity, "animation_page", "播放时弹出解锁弹框");
        LandscapeUnlockVideoDlg dlg = (LandscapeUnlockVideoDlg) LayoutInflater.from(activity).inflate(LayoutRes2.cartoon_dlg_landscape_video_unlock, rootView, false);
        dlg.setDimissOnTouch(true);
        rootView.addView(dlg);
        // bind runs after the dialog is attached, and it is the only place that sets the video and
        // the listener.
        dlg.bind(video, unlockListener);
    }

    @Override
    public void onDismissWithActivity(Activity activity) {
        showUnlockDlg(activity, video, unlockListener);
    }

    @Override
    protected void onCloseClick() {
        // The base close handling runs first, and only then is the listener told of the cancel.
        super.onCloseClick();
        if (unlockListener != null) {
            unlockListener.onCancel();
        }
    }

    @OnClick({ResourceIds.text_share, ResourceIds.text_share_left})
    public void onClickShare(View view) {
        // The dialog is dismissed before the listener is called, whichever button was pressed.
        dismiss();
        int id = view.getId();
        // The text_share button maps to onShareMoments, and the text_share_left button maps to
        // onShareWeChatFriend.
        if (id == ResourceIds.text_share) {
            if (unlockListener != null) {
                unlockListener.onShareMoments(video);
            }
        } else if (id == ResourceIds.text_share_left) {
            if (unlockListener != null) {
                unlockListener.onShareWeChatFriend(video);
            }
        }
    }
}
