/*
 * Shows a full-window overlay that asks for audio permission; it is added straight to the
 * activity's decor view rather than shown as a Dialog. show looks for an existing overlay by id,
 * or inflates one and adds it, and then sets the result listener. onFinishInflate wires the
 * confirm button and rounds the corner image. Confirm, a tap outside the panel and the static
 * dismiss all remove the view from its parent. Only confirm reports true; the other two report
 * false.
 */
package com.alvevel.business.widget.voice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.widget.CornerImageView;

/**
 * 声音权限请求对话框
 */
public class AudioPermissionAlert extends FrameLayout implements View.OnClickListener {

    /** 按钮 */
    private Button confirmButton;

    /** 监听器 */
    private OnDialogClickListener listener;

    /** dialog */
    private View panel;
    /**
     * Decides whether a tap outside the panel closes the overlay.
     */
    private boolean cancelable = true;

    public AudioPermissionAlert(Context context) {
        this(context,null);
    }

    public AudioPermissionAlert(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Child views are looked up in onFinishInflate, so this view must come from inflating its
     * layout, as show does, before setButtonText is called.
     */
    public AudioPermissionAlert(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void dismiss() {
        // Removal happens only while the view is visible; a hidden overlay stays attached.
        if (getVisibility() == VISIBLE) {
            ViewGroup group = (ViewGroup)getParent();
            if (group != null) {
                group.removeView(this);
            }
        }
    }

    /**
     * 隐藏已有布局
     */
    public static boolean dismiss(Activity activity) {
        // The lookup relies on the inflated root having the id rootCloudPermissionAlert. When an
        // overlay is found, it is closed, the listener gets false and the method returns true.
        AudioPermissionAlert alert = ((FrameLayout) activity.getWindow().getDecorView()).findViewById(ViewIds.rootCloudPermissionAlert);
        if (alert != null) {
            alert.dismiss();
            if (alert.listener != null) {
                alert.listener.onResult(false);
            }
            return true;
        }

        return false;
    }

    /**
     * 显示
     *
     * @param activity    上下文
     * @param listener   监听器
     * @return 返回一个实例
     */
    public static AudioPermissionAlert show(Activity activity,
                                            OnDialogClickListener listener) {
        if (null == activity) {
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Casting the decor view to FrameLayout lets the overlay be added on top of the activity
        // content.
        FrameLayout root = (FrameLayout) activity.getWindow().getDecorView();
        AudioPermissionAlert alert = root.findViewById(ViewIds.rootCloudPermissionAlert);
        // An existing overlay is reused, so one window holds at most one overlay and a second call
        // only replaces the listener.
        if (alert == null) {
            // attachToRoot is false so that inflate returns the alert itself, which can be cast
            // and then added explicitly.
            alert = (AudioPermissionAlert) inflater.inflate(LayoutIds.alertAudioPermission, root, false);
            root.addView(alert);
        }

        alert.setOnAudioPermissionDialogClick(listener);
        return alert;
    }

    private void setOnAudioPermissionDialogClick(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置按钮文字
     *
     * @param text 文字
     * @return 返回Alert
     */
    public AudioPermissionAlert setButtonText(String text) {
        confirmButton.setText(text);
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the confirm button is given this listener. Its id gives true, and any other id
        // gives false.
        if (ViewIds.btnConfirm == id) {
            dismiss();
            if (listener != null) {
                listener.onResult(true);
            }
        } else {
            dismiss();
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        panel = findViewById(ViewIds.cloudPermissionPanel);

        confirmButton = findViewById(ViewIds.btnConfirm);
        confirmButton.setOnClickListener(this);

        // The 20dp size is converted to pixels and used for all four corner radii.
        CornerImageView corner = findViewById(ViewIds.ivCorner);
        corner.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableIds.permissionCloudCorner));
        int radius = DeviceUtils.dpToPx(20, getContext());
        corner.setCornerRadii(radius, radius, radius, radius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Rect rect = new Rect();
                // Raw screen coordinates are compared with the panel's global rect, so the test
                // works wherever the overlay sits.
                int rawX = (int)event.getRawX();
                int rawY = (int)event.getRawY();
                panel.getGlobalVisibleRect(rect);

                if (!rect.contains(rawX, rawY)) {
                    if (cancelable) {
                        dismiss();
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }
                }

                break;
            }
            default: {
                break;
            }
        }

        // Returning true consumes every touch that reaches the overlay, so the content below it
        // gets no touches while it is shown.
        return true;
    }

    /**
     * 结果回调
     */
    public interface OnDialogClickListener {
        void onResult(boolean enable);
    }
}
