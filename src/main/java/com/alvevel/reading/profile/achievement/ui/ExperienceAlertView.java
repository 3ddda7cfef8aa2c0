/*
 * A pop-up panel that shows an experience total and a remaining count, with a triangle marker
 * placed against a given screen point. Touching anywhere on it, or tapping its close view, fades
 * it out and then removes it from its parent. The child views are looked up once in
 * onFinishInflate, and every other method relies on those fields, so they must run after
 * inflation. A single dismissing flag keeps repeated touches from starting a second fade.
 */
package com.alvevel.reading.profile.achievement.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvevel.reading.profile.achievement.ExpInfo;

import cn.cydevex.util.DeviceUtils;

import res.ResourceIds;
import app.ids.ViewIds;
public class ExperienceAlertView extends FrameLayout {

    public interface DismissListener {

    }

    private TextView expText;
    private TextView coinsText;
    private TextView closeButton;

    private ViewGroup triangleView;

    /**
     * Set on the first dismiss and never cleared, so the fade-out and removal run at most once for
     * each instance.
     */
    private boolean dismissing = false;

    public ExperienceAlertView(Context context) {
        super(context);
    }

    public ExperienceAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExperienceAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExperienceAlertView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setListener(DismissListener listener) {
    }

    /**
     * Fades alpha to 0 over 300 ms and, when the animation ends, removes this view from its
     * parent; later calls return at once because of the flag.
     */
    private void dismiss() {
        if (dismissing) {
            return;
        }

        dismissing = true;
        animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ((ViewGroup) getParent()).removeView(ExperienceAlertView.this);
            }
        }).start();
    }

    /**
     * Routes taps on the close view to dismiss, so they share the same single fade-out as touches
     * on the panel.
     */
    private void bindCloseButton() {
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExperienceAlertView.this.dismiss();
            }
        });
    }

    /**
     * Shows the total in the experience text and the remaining value in the coins text, both as
     * plain decimal strings such as "1200".
     */
    private void setExperience(ExpInfo expInfo) {
        expText.setText(Long.toString(expInfo.getTotal()));
        coinsText.setText(Long.toString(expInfo.getRemain()));
    }

    /**
     * Computes a right margin that puts the triangle's centre near pos.x, measured from the
     * screen's short side and inset by 25 dp. For example, with a short side of 1080, pos.x 900,
     * an intrinsic width of 41 (41 / 2 = 20 in integer division) and a 25 dp inset that converts
     * to 75 px, the margin is 1080 - 900 - 20 - 75 = 85.
     */
    private void setTrianglePosition(Point pos) {
        Context context = getContext();
        Drawable triangle = getResources().getDrawable(ResourceIds.experienceTriangle);
        int offset =
                DeviceUtils.getScreenShortSide(context) - pos.x - triangle.getIntrinsicWidth() / 2 - DeviceUtils.dpToPx(25.0F, context);
        int top = pos.y;
        // The cast to FrameLayout's LayoutParams holds only while triangleView sits inside a
        // FrameLayout; any other parent makes this cast throw.
        LayoutParams lp = (LayoutParams) triangleView.getLayoutParams();
        lp.rightMargin = offset;
        lp.topMargin = top;
        // Setting the params back is what requests a new layout with the new margins.
        triangleView.setLayoutParams(lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        coinsText = findViewById(ViewIds.textCoins);
        expText = findViewById(ViewIds.textExp);
        closeButton = findViewById(ViewIds.textClose);
        triangleView = findViewById(ViewIds.triangleContainer);

        bindCloseButton();
    }

    /**
     * Consumes every touch, so touches do not reach views underneath, and any touch starts the
     * dismiss.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return true;
    }

}
