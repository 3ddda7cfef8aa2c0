/*
 * An image button that plays a scale animation while it is visible and stops it otherwise. It
 * reports each visibility change, and leaving the window, to an optional listener. The adapter
 * passes that listener through so other code can tell whether the in-list subscribe button is
 * showing.
 */
package com.alvevel.reading.overseas.vip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alvevel.reading.overseas.R;

public class VipListSubsBtnView extends AppCompatImageView {
    public VipListAdapter.OnVisibilityChangeListener onVisibilityChangeListener;
    private Animation animation;

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Only VISIBLE reports true; INVISIBLE and GONE both report false. The platform also calls
        // this when an ancestor's visibility changes.
        super.onVisibilityChanged(changedView, visibility);
        if (onVisibilityChangeListener != null) {
            onVisibilityChangeListener.onVisibilityChange(visibility == View.VISIBLE);
        }
        if (visibility == View.VISIBLE) {
            showAnim();
        } else {
            dismissAnim();
        }
    }

    public VipListSubsBtnView(Context context) {
        super(context);
    }

    public VipListSubsBtnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipListSubsBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void dismissAnim() {
        // The field is nulled so that a later showAnim loads a fresh animation instead of reusing
        // a cancelled one.
        if (animation != null) {
            animation.cancel();
            animation = null;
            clearAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window is reported as hidden, and it stops the animation.
        if (onVisibilityChangeListener != null) {
            onVisibilityChangeListener.onVisibilityChange(false);
        }
        dismissAnim();
    }

    public void setOnVisibilityChangeListener(VipListAdapter.OnVisibilityChangeListener listener) {
        this.onVisibilityChangeListener = listener;
    }

    public void showAnim() {
        // The animation loads only when none is held, so repeated visible callbacks do not restart
        // it.
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.vip_btn_scale);
            setAnimation(animation);
            animation.start();
        }
    }
}
