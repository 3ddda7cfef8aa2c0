/*
 * Base class for an overlay dialog that covers its parent as a centred vertical LinearLayout with
 * a background colour. Once its XML content is inflated, it scales one content view's width to the
 * screen, wires an optional close image to close(), and then lets the subclass bind views in
 * getView. Unless turned off, any touch that reaches the overlay itself dismisses it. Dismissal
 * fades the view out over 300 ms and then removes it from its parent. Subclasses provide getView
 * and onAttached, and dismissSafely calls onAttached once the dismissal has started and the host
 * activity is not finishing.
 */
package com.alvevel.business.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.ViewIds;
import app.util.AppContextHolder;
import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DeviceUtils;
import com.alvevel.business.app.AppHolder;

public abstract class StandardDlg extends LinearLayout {
    private boolean dismissOnTouch = true;
    /**
     * Set by the first dismiss and never cleared, so an instance fades out only once.
     */
    protected boolean dismissing;

    public StandardDlg(@NonNull Context context) {
        super(context);
        initView();
    }

    public StandardDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StandardDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public StandardDlg(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.colorId10));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Called at the end of onFinishInflate, after the width scaling and close-button setup.
     */
    public abstract void getView();

    protected void adjustWidth(View v) {
        if (v == null) {
            return;
        }
        // Scales against a 375 dp reference short side, e.g. 414 dp gives 1.104, so a 300 px width
        // becomes 331. In landscape the result is also divided by 1.6, giving 207.
        int width = (int) DeviceUtils.pxToDp(DeviceUtils.getScreenShortSide(getContext()), getContext());
        float scale = (float) width / 375.0F;
        // The view must already have layout params, as inflated children do, or this would fail on
        // null.
        ViewGroup.LayoutParams p = v.getLayoutParams();
        // Orientation is read from the application context, not this view's context.
        if (DeviceUtils.isPortrait(AppContextHolder.getAppContext())) {
            p.width = (int) ((float) p.width * scale);
        } else {
            p.width = (int) ((float) p.width * scale / 1.6D);
        }

        v.setLayoutParams(p);
    }

    /**
     * Repeat calls while fading are ignored. After the fade the view removes itself, and the
     * parent check handles a view that is already detached.
     */
    public void dismiss() {
        if (dismissing) return;
        dismissing = true;
        this.animate()
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ViewGroup parent = (ViewGroup) getParent();
                        if (parent != null) {
                            parent.removeView(StandardDlg.this);
                        }
                    }
                })
                .start();
    }

    /**
     * The close image routes through this method, which just dismisses.
     */
    protected void close() {
        dismiss();
    }

    /**
     * 异步判断窗体，是否其挂载的Activity是否已结束
     */
    public void dismissSafely() {
        // Starts the fade, then posts a check that calls onAttached with the host activity only
        // when that activity is not finishing.
        dismiss();
        post(new Runnable() {
            @Override
            public void run() {
                Activity ctx = ActivityUtil.getActivity(StandardDlg.this);
                if (!cn.cydevex.ui.ActivityUtil.isFinishing(ctx)) {
                    onAttached(ctx);
                }
            }
        });
    }

    public abstract void onAttached(Activity ctx);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Null-safe: adjustWidth returns when the layout has no viewId87 child.
        adjustWidth(this.findViewById(ViewIds.viewId87));
        ImageView closeView = this.findViewById(ViewIds.viewId36);
        // The close image is optional; without it there is no close button.
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    StandardDlg.this.close();
                }
            });
            AppHolder.getInstance().getImageLoader().displayResource(DrawableIds.drawableId73, closeView);
        }
        getView();

    }

    /**
     * Returning true consumes every touch that reaches the overlay, even with dismissal off, so
     * views beneath get none. Each event of a gesture calls dismiss, and the dismissing flag
     * ignores the repeats.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch) {
            dismiss();
        }
        return true;
    }

    /**
     * Passing false keeps the overlay open on touch while still blocking touches beneath it.
     */
    public void setDimissOnTouch(boolean dimissOnTouch) {
        this.dismissOnTouch = dimissOnTouch;
    }
}
