/*
 * Shows a full-window waiting overlay, made of an animated image and a message, by adding an
 * inflated layout to the activity's decor view. It removes the overlay again with a fade. The
 * static methods look the overlay up by its view id: showWithText adds it or revives an existing
 * one, and hideIfShown and dismissIfShown fade it out. The hiding flag guards against repeated
 * hides and tells showWithText whether the waving must restart. Touches on the overlay are
 * consumed and, unless that is turned off, hide it.
 */
package com.alvevel.business.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvevel.business.app.BaseActivity;

import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.ViewIds;

public class WavingProcessDialog extends RelativeLayout implements BaseActivity.DialogDismisser {

    private TextView messageView;
    private WavingImageView waveImage;
    /**
     * Starts true, so hide does nothing until showWithText clears the flag. It is set true again
     * when a fade-out begins.
     */
    private boolean hiding = true;
    private boolean touchToHide = true;

    /**
     * True when the decor view holds no view with the overlay id.
     */
    public static boolean isNotShown(Activity targetActivity) {
        FrameLayout contentView = (FrameLayout) targetActivity.getWindow().getDecorView();
        return (WavingProcessDialog) contentView.findViewById(ViewIds.wavingDialog) == null;
    }

    private void hide() {
        // Repeated calls during a fade-out return here, so the fade and removal start only once.
        if (hiding) {
            return;
        }
        hiding = true;
        waveImage.stopWaving();
        // Fades out over 300 ms, then detaches the view. This listener stays set on the view's
        // animator.
        animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup parent = (ViewGroup) getParent();
                // The null check skips removal when the view has already left its parent.
                if (parent != null) {
                    parent.removeView(WavingProcessDialog.this);
                }
            }
        }).start();
    }

    public static boolean hideIfShown(Activity targetActivity) {
        FrameLayout contentView = (FrameLayout) targetActivity.getWindow().getDecorView();
        WavingProcessDialog view = contentView.findViewById(ViewIds.wavingDialog);
        if (view != null) {
            view.hide();
            return true;
        }
        return false;
    }

    private void startWaving() {
        waveImage.startWaving();
    }

    /**
     * Same as hideIfShown; tryDismiss goes through here.
     */
    public static boolean dismissIfShown(Activity targetActivity) {
        return hideIfShown(targetActivity);
    }

    public static WavingProcessDialog show(Activity targetActivity) {
        return showWithText(targetActivity, targetActivity.getString(StringIds.wavingDefaultText));
    }

    public static WavingProcessDialog showWithText(Activity activity, String str) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout contentView = (FrameLayout) activity.getWindow().getDecorView();
        WavingProcessDialog view = contentView.findViewById(ViewIds.wavingDialog);
        if (view == null) {
            // Inflating with attachToRoot false takes layout parameters from the decor view, and
            // addView then attaches it. onFinishInflate has already started the waving for a new
            // view.
            view = (WavingProcessDialog) inflater.inflate(LayoutIds.wavingProcessDialog, contentView, false);
            contentView.addView(view);
        } else if (view.hiding) {
            view.startWaving();
        }
        // Both new and reused views fade in from fully transparent.
        view.setAlpha(0);
        view.setButtonText(str);
        view.setHiding(false);
        // Clearing the listener that hide set keeps this fade-in from removing the view when it
        // ends.
        view.animate().setListener(null).alpha(1f).setDuration(300).start();
        return view;
    }

    public WavingProcessDialog(Context context) {
        super(context);
    }

    public WavingProcessDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WavingProcessDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WavingProcessDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setButtonText(String str) {
        messageView.setText(str);
    }

    private void setHiding(boolean isHiding) {
        hiding = isHiding;
    }

    @Override
    public boolean tryDismiss(Activity activity) {
        return dismissIfShown(activity);
    }

    @Override
    protected void onFinishInflate() {
        // Looks up the child views once inflation completes and starts waving, so a fresh overlay
        // is already animating when showWithText fades it in.
        super.onFinishInflate();
        waveImage = findViewById(ViewIds.wavingImage);
        messageView = findViewById(ViewIds.wavingText);
        startWaving();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(touchToHide){
            hide();
        }
        // Returning true consumes every touch, so views under the overlay receive none whether or
        // not it hides.
        return true;
    }
    
    public void setOnTouchHide(boolean touchHide){
        touchToHide = touchHide;
    }
}
