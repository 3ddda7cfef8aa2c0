/*
 * Shows a full-window overlay that asks the user to open VIP to unlock a book. showAlert inflates
 * it into the activity's decor view, fills in the cover, play count and texts, and fades it in
 * over 300 ms. onFinishInflate looks up the child views and wires them in setupViews, so the views
 * exist before showAlert's setters run. The hiding flag lets animateOut fade out and detach the
 * view only once. The VIP button and the close button both end in animateOut; the VIP button first
 * reports an analytics event and opens the stored route.
 */
package com.obvalia.daltenix.base.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.CornerImageView;
import com.obvalia.data.UMAnalyticsHelper;

import app.core.DrawableIds;
import app.core.ResourceIdsEight;
import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;

import cn.cydevex.util.DeviceUtils;
import router.Router;

/**
 * 绘本锁定弹窗
 */
public class DalteNixUnLockAlert extends LinearLayout {

    public interface OnCheckListener {

    }

    private BookView bookView;
    private TextView playCountView;
    private TextView hintView;
    private TextView vipButton;
    private CornerImageView coverImage;
    private View contentView;
    /**
     * Starts true, so animateOut does nothing until showAlert clears it. It is set back to true
     * when the fade-out begins, so repeated taps start only one fade and one removal.
     */
    private boolean hiding = true;
    private ImageView closeButton;
    /**
     * The route opened by the VIP button; showAlert sets it after inflation, and it is read only
     * at click time.
     */
    private String vipRoute;

    public DalteNixUnLockAlert(Context context) {
        super(context);
    }

    public DalteNixUnLockAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DalteNixUnLockAlert(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DalteNixUnLockAlert(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Fades to fully transparent over 300 ms, then detaches this view from its parent when the
     * animation ends.
     */
    private void animateOut() {
        if (this.hiding) {
            return;
        }
        this.hiding = true;
        animate()
                .alpha(0)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The parent may already be gone by the time the fade ends, hence the null
                        // check.
                        ViewGroup vp = (ViewGroup) DalteNixUnLockAlert.this.getParent();
                        if (vp != null) {
                            vp.removeView(DalteNixUnLockAlert.this);
                        }
                    }
                })
                .start();
    }

    private void setupViews() {
        // The content width scales with the short screen side by 632/750. For example, a 1080 px
        // short side gives 1080 * 632 / 750 = 910.08, truncated to 910 px.
        int width = (int) (DeviceUtils.getScreenShortSide(getContext()) * 632f / 750);
        ViewGroup.LayoutParams params = this.contentView.getLayoutParams();
        params.width = width;
        this.contentView.setLayoutParams(params);

        // The book view is sized from a fixed 123 dp, converted to pixels for this device.
        int height = DeviceUtils.dpToPx(123, getContext());
        this.bookView.setWidth(height);
        this.bookView.setMaskWithListener(DrawableIds.bookMask, new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The first two corner radii are 15 dp and the last two are zero.
        int top = DeviceUtils.dpToPx(15, getContext());
        this.coverImage.setCornerRadii(top, top, 0, 0);
        // The header image comes from the app-wide image loader by drawable id, not from the
        // layout.
        Bitmap cover = AppHolder.getInstance()
                .getImageLoader()
                .getBitmap(getContext(), DrawableIds.unlockAlertCover);
        this.coverImage.setImageBitmap(cover);

        this.vipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is resolved from this view at click time. The route opens only if
                // that activity is not destroyed, but the alert fades out either way.
                Activity activity = ActivityUtil.getActivity(DalteNixUnLockAlert.this);
                UMAnalyticsHelper.reportEvent(activity,
                        "Sign_Explain", "开通VIP解锁讲解");
                if (!BaseActivity.isDestroy(activity)) {
                    Router.getInstance().open(activity, vipRoute);
                }
                animateOut();
            }
        });
        this.vipButton.setVisibility(View.VISIBLE);
        this.vipButton.setText(ResourceIdsEight.textUnlockTip);

        this.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });
        // Reported each time setupViews runs, which is once per inflation.
        UMAnalyticsHelper.reportEvent(ActivityUtil.getActivity(this),
                "Sign_Explain", "绘本封面点击");

    }

    /**
     * showAlert calls this after inflation, so these texts replace the ones setupViews set during
     * onFinishInflate.
     */
    private void bindTexts() {
        this.hintView.setText(ResourceIdsEight.textUnlockTip);
        this.vipButton.setText(ResourceIdsEight.textOpenVipUnlock);

    }

    /**
     * Inflating with attachToRoot false gives the alert layout params from the decor view, while
     * the actual add is left to addView below.
     */
    public static void showAlert(Activity activity,
                                 String cover,
                                 long playCount,
                                 String vipRoute,
                                 OnCheckListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout vp = (FrameLayout) activity.getWindow().getDecorView();
        DalteNixUnLockAlert alert = (DalteNixUnLockAlert) inflater
                .inflate(ResourceIdsSeven.dalteNixUnlockAlert, vp, false);
        // Starts transparent so the 300 ms fade-in at the end has something to animate from.
        alert.setAlpha(0);
        alert.setDalteNixCover(cover);
        alert.setPlayCount(playCount);
        alert.bindTexts();
        alert.setOnCheck(listener);
        // Clearing hiding here arms animateOut; without it neither button could close the alert.
        alert.setHiding(false);
        alert.setVipRoute(vipRoute);
        vp.addView(alert);

        alert.animate()
                .alpha(1)
                .setDuration(300)
                .start();
    }

    private void setHiding(boolean hiding) {
        this.hiding = hiding;
    }

    private void setDalteNixCover(String url) {
        // The null check skips layouts that lack this view.
        if (this.bookView != null) {
            this.bookView.setBookCover(url);
        }
    }

    private void setPlayCount(long playCount) {
        if (this.playCountView != null) {
            // The long count is narrowed to int for the format argument, so values above
            // Integer.MAX_VALUE wrap around.
            this.playCountView.setText(getContext().getString(ResourceIdsEight.formatPlayCount, (int) playCount));
        }
    }

    private void setVipRoute(String vipRoute) {
        this.vipRoute = vipRoute;
    }

    private void setOnCheck(OnCheckListener listener) {

    }

    /**
     * Runs once the XML children exist, so lookups and setupViews happen here rather than in the
     * constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.bookView = (BookView) findViewById(ResourceIdsNine.bookView);
        this.playCountView = (TextView) findViewById(ResourceIdsNine.textPlayCount);
        this.hintView = (TextView) findViewById(ResourceIdsNine.textUnlockHint);
        this.vipButton = (TextView) findViewById(ResourceIdsNine.textOpenVip);
        this.coverImage = (CornerImageView) findViewById(ResourceIdsNine.imageUnlockCover);
        this.contentView = findViewById(ResourceIdsNine.viewUnlockContent);
        this.closeButton = findViewById(ResourceIdsNine.imageUnlockClose);
        setupViews();
    }

    /**
     * Consumes every touch that reaches the overlay, so taps never fall through to views beneath
     * it. Child buttons still receive their clicks first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
