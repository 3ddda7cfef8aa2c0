/*
 * Full-screen dialog base view that hides itself on construction and takes a screenshot of the
 * host activity. The screenshot is blurred on a background thread, and the blurred image is placed
 * behind the content before the view becomes visible; if a step fails, a plain dark tint is used
 * instead. Subclasses are bound through ButterKnife in onFinishInflate and supply
 * handleScreenChange, which reShow calls after removing the dialog. Dismissal removes the view
 * from its parent at once or after a 300 ms fade, with mHiding preventing overlapping fades, and
 * onDismiss runs afterwards. Touches that reach the view are consumed and, unless turned off,
 * dismiss it.
 */
package com.alvevel.business.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.ViewIds;
import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DeviceUtils;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.EasyBlur;
import com.obvalia.network.ThreadPool;

public abstract class NewStandardDlg extends ConstraintLayout {

    /**
     * When true, each touch that reaches onTouchEvent starts a fading dismiss; changed through
     * setDimissOnTouch.
     */
    private boolean mDismissOnTouch = true;

    /**
     * True while a fade-out runs, so repeated dismiss calls return early. If stopHide clears it
     * mid-fade, the end listener only restores alpha and leaves the view attached.
     */
    protected boolean mHiding;

    public NewStandardDlg(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Drops a top band whose height is the status-bar height times the screenshot height divided
     * by cutPercious, and copies the rest into a new ARGB_4444 bitmap; cutPercious 0 returns the
     * input unchanged. Example: a status bar of 60, cutPercious 1920 and a screenshot 960 tall
     * give a 30-pixel cut and a result 930 tall.
     */
    public static Bitmap cutScreenShot(Context context, Bitmap screenShot, int cutPercious) {
        if (cutPercious == 0) {
            return screenShot;
        } else {
            // The division happens in float and the result is truncated to whole pixels.
            int statusbarHeight = (int) (1.0f * DeviceUtils.getStatusBarHeight(context) / cutPercious * screenShot.getHeight());
            Bitmap resultBmp = Bitmap.createBitmap(screenShot.getWidth(), screenShot.getHeight() - statusbarHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(resultBmp);
            canvas.drawBitmap(screenShot, new android.graphics.Rect(0, statusbarHeight, screenShot.getWidth(),
                    screenShot.getHeight()),
                new android.graphics.Rect(0, 0, resultBmp.getWidth(), resultBmp.getHeight()), null);
            return resultBmp;
        }
    }

    /**
     * Scales the photo by the larger of the two ratios so it covers the view. When width is the
     * limiting side, the photo is shifted so the vertical overflow is cut equally from top and
     * bottom. Example: a 100x200 photo in a 300x300 view gives widthScale 3, heightScale 1.5,
     * scale 3, a scaled height of 600 and a shift of (300-600)/2 = -150. When height limits, no
     * shift is applied, so any overflow falls on the right.
     */
    public static Matrix getEndCenterCropMatrix(
        int photoWidth, int photoHeight, int viewWidth, int viewHeight) {
        Matrix matrix = new Matrix();
        float widthScale = viewWidth * 1.0f / photoWidth;
        float heightScale = viewHeight * 1.0f / photoHeight;

        float scale = Math.max(widthScale, heightScale);
        matrix.postScale(scale, scale);

        if (widthScale > heightScale) {
            matrix.postTranslate(0, (viewHeight - photoHeight * widthScale) / 2);
        }
        return matrix;
    }

    /**
     * Delegates to the private addBlurBackground; called from the runnable posted after blurring.
     */
    static void applyBlurBackground(NewStandardDlg dlg, Bitmap bitmap) {
        dlg.addBlurBackground(bitmap);
    }

    /**
     * Runs on the main thread once the blur is done and returns without changes if the host is
     * gone. An unlaid-out view gets the plain tint; otherwise two full-size children are inserted
     * below the content.
     */
    private void addBlurBackground(Bitmap bitmap) {
        Activity host = ActivityUtil.getActivity(this);
        if (BaseActivity.isDestroy(host) || getRootView() == null) {
            return;
        }
        // Zero size means layout has not happened yet, so no crop matrix can be computed and the
        // plain tint is used instead.
        if (getWidth() == 0 || getHeight() == 0) {
            showNormalDlgBg();
            return;
        }

        View v = new View(getContext());
        v.setBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.colorBlack_4p));
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
        layoutParams.rightToRight = ConstraintSet.PARENT_ID;
        layoutParams.topToTop = ConstraintSet.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
        // Added at index 0 first; the image added next at index 0 pushes this tint to index 1. The
        // tint therefore sits above the blurred image and below the dialog content.
        addView(v, 0, layoutParams);

        ImageView bg = new ImageView(getContext());
        Matrix matrix = getEndCenterCropMatrix(bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
        bg.setScaleType(ImageView.ScaleType.MATRIX);
        bg.setImageMatrix(matrix);
        bg.setImageBitmap(bitmap);
        // Size 0x0 with all four sides constrained to the parent means match-constraints, so the
        // image fills the dialog.
        Constraints.LayoutParams bgLP = new Constraints.LayoutParams(0, 0);
        bgLP.leftToLeft = ConstraintSet.PARENT_ID;
        bgLP.rightToRight = ConstraintSet.PARENT_ID;
        bgLP.topToTop = ConstraintSet.PARENT_ID;
        bgLP.bottomToBottom = ConstraintSet.PARENT_ID;
        addView(bg, 0, bgLP);

        // Reveals the view that setBg hid while the background was prepared.
        setVisibility(VISIBLE);
    }

    private void init() {
        setBg();
    }

    /**
     * With animation, alpha fades to 0 over 300 ms, then the view is removed and alpha is reset to
     * 1 so the instance can be added again. Without animation, the view is removed at once.
     * onDismiss runs on both paths, even when there is no parent.
     */
    protected void dismiss(boolean animDismiss) {
        // A call during a running fade is ignored, so a double tap cannot start a second animation
        // or call onDismiss twice.
        if (mHiding) {
            return;
        }
        if (animDismiss) {
            mHiding = true;
            animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        // mHiding may have been cleared by stopHide during the fade; the view then
                        // stays attached, only alpha is restored, and onDismiss still runs.
                        if (mHiding) {
                            parent.removeView(NewStandardDlg.this);

                            setAlpha(1f);
                            mHiding = false;
                        } else {
                            setAlpha(1f);
                        }
                    }
                    onDismiss();
                }
            }).start();
        } else {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            onDismiss();
        }
    }

    @DrawableRes
    public int getCloseRes() {
        return DrawableIds.iconClose;
    }

    /**
     * Hook run last in onFinishInflate, after ButterKnife binding and close-button setup; empty
     * here.
     */
    public void getView() {
    }

    /**
     * Called by reShow 200 ms after the dialog is removed, only when the host activity is not
     * destroyed.
     */
    public abstract void handleScreenChange(Activity host);

    public boolean isHiding() {
        return mHiding;
    }

    /**
     * Read by setBg; returning false skips the screenshot and uses the plain tint.
     */
    protected boolean isBlurBg() {
        return true;
    }

    protected void onClickClose() {
        dismiss();
    }

    protected void onDismiss() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens here, so a subclass's bound fields are ready when getView runs below.
        ButterKnife.bind(this);

        ImageView close = findViewById(ViewIds.imgClose);
        if (close != null) {
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickClose();
                }
            });
            int closeRes = getCloseRes();
            // The close icon is loaded as a bitmap through the app image loader from getCloseRes,
            // which subclasses can override.
            Bitmap bitmap = AppHolder.getInstance().getImageLoader().getBitmap(getContext(), closeRes);
            close.setImageBitmap(bitmap);
        }

        View v = findViewById(ViewIds.dlgContent);
        // In landscape the content's percent height is divided by 1.6 and then by 1.4, about 2.24
        // overall; 0.8 becomes roughly 0.357.
        if (v != null && !DeviceUtils.isPortrait(getContext())) {
            float constraintPercentHeight = ((ConstraintLayout.LayoutParams)v.getLayoutParams())
                .matchConstraintPercentHeight;
            constraintPercentHeight = constraintPercentHeight / 1.6f;
            ((ConstraintLayout.LayoutParams)v.getLayoutParams()).matchConstraintPercentHeight
                = constraintPercentHeight / 1.4f;
        }
        getView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches here, so nothing behind the dialog
        // receives it, whether or not the dialog dismisses.
        if (mDismissOnTouch) {
            dismiss();
        }

        return true;
    }

    /**
     * Schedules handleScreenChange for 200 ms later and then removes the dialog at once without a
     * fade.
     */
    public void reShow() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity host = ActivityUtil.getActivity(NewStandardDlg.this);
                if (BaseActivity.isDestroy(host)) {
                    return;
                }
                handleScreenChange(host);
            }
        }, 200);
        dismiss(false);
    }

    /**
     * Hides the view until a background is ready. With blur enabled and a host window, a
     * screenshot is blurred on the shared thread pool at scale 2 and radius 8, and the result is
     * posted back to the main thread to be installed. A failed screenshot, an OutOfMemoryError
     * while blurring, or an exception or OutOfMemoryError while starting the screenshot all fall
     * back to the plain tint.
     */
    protected void setBg() {
        setVisibility(INVISIBLE);
        Activity host = ActivityUtil.getActivity(this);
        if (isBlurBg() && host != null && host.getWindow() != null && getRootView() != null) {
            try {
                ActivityUtil.takeScreenShot(host, new ActivityUtil.ScreenShotListener() {
                    @Override
                    public void onScreenShotFail() {
                        showNormalDlgBg();
                    }

                    @Override
                    public void onScreenShotSuc(final Bitmap screenShot) {
                        ThreadPool.getExecuterService().submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final Bitmap bitmap = EasyBlur.with(getContext())
                                        .policy(EasyBlur.BlurPolicy.FAST_BLUR)
                                        .scale(2)
                                        .radius(8)
                                        .bitmap(screenShot)
                                        .blur();
                                    // post() returns to the main thread, where children may be
                                    // added to the view.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            applyBlurBackground(NewStandardDlg.this, bitmap);
                                        }
                                    });
                                } catch (OutOfMemoryError error) {
                                    // An out-of-memory blur falls back to the plain tint, again on
                                    // the main thread.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showNormalDlgBg();
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            } catch (Exception | OutOfMemoryError e) {
                showNormalDlgBg();
            }
        } else {
            showNormalDlgBg();
        }
    }

    public void setDimissOnTouch(boolean dimiss) {
        this.mDismissOnTouch = dimiss;
    }

    /**
     * Fallback background: the tint becomes the view's own background color, then the view is
     * shown.
     */
    protected void showNormalDlgBg() {
        setBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.colorBlack_4p));
        setVisibility(View.VISIBLE);
    }

    /**
     * Clears mHiding; during a running fade, the end listener then keeps the view attached.
     */
    public void stopHide() {
        this.mHiding = false;
    }

    public NewStandardDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewStandardDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The default used by touches and the close button, with animation.
     */
    public void dismiss() {
        dismiss(true);
    }
}
