/*
 * A full-area alert showing a "+N" count, an optional message and an icon loaded through the app's
 * image loader. A touch anywhere cancels any running pop-up animator and fades the alert out, then
 * removes it from its parent. Whenever the view leaves the window, for whatever reason, it posts
 * an AdwardDismiss event on the default EventBus. Child views are bound in onFinishInflate, so the
 * setters only work after inflation.
 */
package com.alvevel.reading.profile.achievement.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.service.profile.EventType;

import de.greenrobot.event.EventBus;

import res.ResourceIds;
import app.ids.ViewIds;
import app.util.TypedValue2;

public class ExperienceGetAlert extends FrameLayout {

    private ViewGroup popUpView;
    private ImageView lightView;
    private ImageView closeView;
    private ImageView backgroundView;
    private ImageView iconView;
    private TextView countText;
    private TextView messageText;
    private VipAnimTextView vipText;

    /**
     * Cancelled and cleared in dismiss only when it is still running.
     */
    private ObjectAnimator animator;

    private boolean dismissing = false;

    /**
     * Starts at 0; setImvPopUp ignores 0, so once a non-zero mode is stored it cannot be set back
     * to 0.
     */
    private int popUpMode = 0;

    public ExperienceGetAlert(Context context) {
        super(context);
    }

    public ExperienceGetAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExperienceGetAlert(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExperienceGetAlert(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The animator is cancelled before the dismissing check, so even a repeated touch during the
     * fade stops a running pop-up animation. The fade lasts 300 ms, and the parent is null-checked
     * because the view may already have been detached by then.
     */
    private void dismiss() {
        if (null != animator && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        if (dismissing) {
            return;
        }

        dismissing = true;
        animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup viewGroup = (ViewGroup) ExperienceGetAlert.this.getParent();
                if (null != viewGroup) {
                    viewGroup.removeView(ExperienceGetAlert.this);
                }
            }
        }).start();
    }

    /**
     * Positive counts get a plus sign, so 5 becomes "+5"; zero and negative counts clear the text.
     */
    private void setCount(long count) {
        if (count > 0) {
            String countString = "+" + Long.toString(count);
            countText.setText(countString);
        } else {
            countText.setText("");
        }
    }

    private void setImvPopUp(int type) {
        if (type == 0) {
            return;
        }

        popUpMode = type;
    }

    @Keep
    private void setPopUpScale(float scale) {
        popUpView.setScaleX(scale);
        popUpView.setScaleY(scale);
    }

    /**
     * Null or empty text hides the message with GONE, which also frees its layout space; any other
     * text is shown and made visible again.
     */
    private void setText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            messageText.setVisibility(GONE);
        } else {
            messageText.setText(text);
            messageText.setVisibility(VISIBLE);
        }
    }

    /**
     * Runs however the view is detached, including the removal at the end of dismiss, so listeners
     * get AdwardDismiss exactly when the alert leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().post(new TypedValue2(EventType.AdwardDismiss));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        backgroundView = findViewById(ViewIds.imgBackground);
        iconView = findViewById(ViewIds.imgIcon);
        countText = findViewById(ViewIds.textCount);
        messageText = findViewById(ViewIds.textMessage);
        lightView = findViewById(ViewIds.imgAlertLight);
        popUpView = findViewById(ViewIds.popUpContainer);
        vipText = findViewById(ViewIds.vipAnimText);
        closeView = findViewById(ViewIds.imgClose);

        // The icon is loaded once, as soon as the views are found.
        AppHolder.getInstance().getImageLoader().displayResource(ResourceIds.experienceIcon, iconView);
    }

    /**
     * Consumes every touch so nothing below gets it, and treats it as a request to dismiss.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return true;
    }

}
