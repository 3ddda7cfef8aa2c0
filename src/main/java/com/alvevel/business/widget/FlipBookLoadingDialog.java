/*
 * Full-screen loading overlay that plays a looping Lottie animation and removes itself after
 * fading out. onFinishInflate looks up the child views and starts the animation. hide cancels the
 * animation, fades the view to transparent over 300ms and then detaches it from its parent.
 * hideFrom finds the overlay in an activity's decor view by id and hides it, and tryDismiss lets
 * BaseActivity do the same through DialogDismisser. Touches never pass through to views beneath,
 * and by default any touch hides the overlay.
 */
package com.alvevel.business.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ui.widget.LottieFixView;

import com.alvevel.business.app.BaseActivity;

import app.ids.ViewIds;

public class FlipBookLoadingDialog extends RelativeLayout implements BaseActivity.DialogDismisser {

    private boolean hideOnTouch = true;

    public FlipBookLoadingDialog(Context context) {
        super(context);
    }

    public FlipBookLoadingDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlipBookLoadingDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FlipBookLoadingDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private TextView buttonView;
    // Lottie加载动画
    private LottieFixView loadingView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        buttonView = findViewById(ViewIds.buttonText);
        loadingView = findViewById(ViewIds.loadingAnimation);

        // Runs once inflation has attached the children. If the animation view is not found,
        // loadingView stays null and nothing plays.
        playLoading();
    }

    private void playLoading() {
        if (loadingView != null) {
            // This animation file loops until hide cancels it.
            loadingView.setAnimation("flip_book.json");
            loadingView.loop(true);
            loadingView.playAnimation();
        }
    }

    private void setButtonText(String text) {
        buttonView.setText(text);
    }

    /**
     * hide() goes ahead only while this is false and sets it back to true, so the fade runs at
     * most once per reset. It starts as false.
     */
    private boolean hiding = false;

    private void setHiding(boolean hiding) {
        this.hiding = hiding;
    }

    private void hide() {
        if (hiding) {
            return;
        }

        // Set before the fade starts, so repeated touches or dismiss calls during the 300ms fade
        // do not start it again.
        hiding = true;

        if (loadingView != null) {
            loadingView.cancelAnimation();
        }

        animate().alpha(0)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // The parent is read when the fade ends, so removal uses whichever parent
                        // holds the view at that moment and does nothing if the view is already
                        // detached.
                        ViewGroup parent = (ViewGroup) getParent();

                        if (parent != null) {
                            parent.removeView(FlipBookLoadingDialog.this);
                        }
                    }
                })
                .start();
    }

    public static boolean hideFrom(Activity activity) {
        FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();

        // Searches the whole decor view tree for the overlay's id.
        FlipBookLoadingDialog loadingDialog = rootView.findViewById(ViewIds.flipBookLoading);

        if (loadingDialog != null) {
            loadingDialog.hide();

            // Returns true whenever an overlay is found, even if it was already fading.
            return true;
        }

        return false;
    }

    @Override
    public boolean tryDismiss(Activity activity) {
        return hideDialog(activity);
    }

    public static boolean hideDialog(Activity activity) {
        return hideFrom(activity);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hideOnTouch) {
            // Every event, starting with the first down, asks for hide; the hiding flag makes
            // every call after the first return at once.
            hide();
        }

        // Consuming all events keeps touches from reaching views underneath, even when hideOnTouch
        // is false.
        return true;
    }

    public void setOnTouchHide(boolean hide) {
        hideOnTouch = hide;
    }
}
