/*
 * Shows an animated treasure-box overlay on top of an activity's content and moves it through a
 * small state machine driven by taps and by a result from the caller. show() finds or inflates the
 * overlay, then setup() plays the entrance animation, which enters state 1 and then starts an
 * endless wobble with a looping shake sound. A tap on the box or tip moves to state 2, hands
 * control to the BoxClickListener and switches to a pulsing scale. The caller then calls
 * setResult(), which runs the reveal and shows the prize image and message in state 5. release()
 * cancels the animators and is reached through detach, dismiss or setup().
 */
package com.alvevel.business.util.openbox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.ui.DialogListeners;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.SoundPlayer;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.LoadingIndicator;
import com.obvalia.data.UMAnalyticsHelper;

import app.ids.AnimatorIds;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import app.image.ImageLoader2;

/**
 * 宝箱view
 */
public class ExpOpenBoxView extends RelativeLayout {
    /**
     * show() and isShowingIn() use this id to find an overlay already added to the content view,
     * so show() reuses it instead of adding a second one.
     */
    private static final int BOX_VIEW_ID = ViewIds.openBoxRoot;
    private ImageView glowImage;
    private ImageView openedImage;
    private ImageView boxImage;
    private TextView tipText;
    private TextView messageText;
    private Button actionButton;
    private ImageView closeButton;
    private View container;
    private ImageView decorImage;
    private LoadingIndicator loadingIndicator;
    private int type;
    private String imageUrl;
    private String message;
    /**
     * Endless pulse started after a tap; the reveal cancels it.
     */
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    /**
     * Endless wobble that follows the entrance animation while the box waits for a tap.
     */
    private ObjectAnimator rotateAnimator;
    private AnimatorSet openAnimator;
    private BoxConfig config = new BoxConfig();
    /**
     * Stream id of the looping shake sound, set once the player reports that it started; null when
     * no sound is held or after it was stopped.
     */
    private Integer pendingId;
    private BoxClickListener boxClickListener;
    private BoxDismissListener dismissListener;
    /**
     * Set when the view leaves the window, so late callbacks (sound start, delayed pulse) can tell
     * that the view is gone.
     */
    private boolean detached = false;
    // 1 初始状态
    // 2 点击中
    // 3 开箱子
    // 5 开箱子后有结果
    private int state;

    public ExpOpenBoxView(@NonNull Context context) {
        super(context);
    }

    /**
     * Attaches the overlay to the activity's content view and starts it. A child activity is
     * swapped for its parent, so the overlay goes into the parent's content view. Returns null
     * when the activity is destroyed or has no content view. An overlay already present under
     * BOX_VIEW_ID is reused and set up again rather than stacked.
     */
    public static ExpOpenBoxView show(Activity activity, int type, BoxConfig config) {
        if (BaseActivity.isDestroy(activity)) {
            return null;
        }

        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        ViewGroup anchor = ActivityUtil.getContentView(activity);
        if (anchor == null) {
            return null;
        }
        View root = anchor.findViewById(BOX_VIEW_ID);
        ExpOpenBoxView view;
        if (root != null) {
            view = (ExpOpenBoxView) root;
        } else {
            view = (ExpOpenBoxView) layoutInflater.inflate(LayoutIds.expOpenBoxView, anchor, false);
            anchor.addView(view);
        }
        // The config must be set before setup(), which reads it for the tip text and visibility.
        view.setmConfig(config);
        view.setType(type);
        view.setup();

        return view;
    }

    public ExpOpenBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpOpenBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ExpOpenBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BoxConfig getmConfig() {
        return config;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.pendingId != null) {
            SoundPlayer.stop2(this.pendingId);
            this.pendingId = null;
        }
        this.detached = true;
        release();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.container = findViewById(ViewIds.resultContainer);
        this.boxImage = findViewById(ViewIds.boxImage);
        this.openedImage = findViewById(ViewIds.openedBoxImage);
        this.glowImage = findViewById(ViewIds.prizeImage);
        this.messageText = findViewById(ViewIds.messageText);
        this.actionButton = findViewById(ViewIds.actionButton);
        this.closeButton = findViewById(ViewIds.closeButton);
        this.decorImage = findViewById(ViewIds.decorImage);
        this.loadingIndicator = findViewById(ViewIds.loadingIndicator);
        this.tipText = findViewById(ViewIds.tipText);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (pendingId == null) {
            return;
        }

        if (visibility == View.VISIBLE) {
            SoundPlayer.resume2(pendingId);
        } else {
            SoundPlayer.pause2(pendingId);
        }
    }

    /**
     * Removes the overlay from its parent. When the overlay was attached, the removal triggers
     * onDetachedFromWindow, which calls release(); otherwise release() is called here, so cleanup
     * and the dismiss listener run in either case.
     */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) ExpOpenBoxView.this.getParent();
        boolean attached = getWindowToken() != null;
        if (parent != null) {
            parent.removeView(ExpOpenBoxView.this);
        }
        if (!attached) {
            release();
        }
    }

    public void setOnBoxClickListener(BoxClickListener boxClickListener) {
        this.boxClickListener = boxClickListener;
    }

    public void setOnDismissListener(BoxDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmConfig(BoxConfig boxConfig) {
        this.config = boxConfig;
    }

    /**
     * The owner calls this after the box was tapped, to supply the prize image URL and message.
     * Setting state 3 keeps a pending delayed pulse from starting, then the reveal plays.
     */
    public void setResult(String imgUrl, String message) {
        this.imageUrl = imgUrl;
        this.message = message;
        this.state = 3;
        playRevealAnimation();
    }

    /**
     * Order matters: release() first clears animators from an earlier run (and notifies a dismiss
     * listener still set), and the tip is configured before the entrance animation scales it in.
     */
    public void setup() {
        release();
        updateTip();
        bindListeners();
        playOpenAnimation();
        loadImages();
    }

    private void playRevealAnimation() {
        tipText.setVisibility(View.GONE);
        // The pulse cancel is posted, so it runs on a later main-thread pass after this call
        // returns.
        post(new Runnable() {
            @Override
            public void run() {
                if (scaleXAnimator != null && scaleYAnimator != null) {
                    scaleYAnimator.cancel();
                    scaleXAnimator.cancel();
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator openX = ObjectAnimator.ofFloat(openedImage, "scaleX", 1.1f, 1.2f, 1.0f);
        ObjectAnimator openY = ObjectAnimator.ofFloat(openedImage, "scaleY", 1.1f, 1.2f, 1.0f);
        openX.setDuration(300);
        openY.setDuration(300);

        ObjectAnimator openX2 = ObjectAnimator.ofFloat(openedImage, "scaleX", 1.0f, 0.8f);
        ObjectAnimator openY2 = ObjectAnimator.ofFloat(openedImage, "scaleY", 1.0f, 0.8f);
        openX2.setDuration(200).setStartDelay(200);
        openY2.setDuration(200).setStartDelay(200);

        ObjectAnimator boxHider = ObjectAnimator.ofFloat(boxImage, "alpha", 1.0f, 0.0f);
        boxHider.setDuration(200).setStartDelay(200);

        animatorSet.playTogether(openX, openY, openX2, openY2, boxHider);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                SoundPlayer.play(getContext(), AnimatorIds.openSound);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ExpOpenBoxView.this.showOpenedResult();
            }
        });

        // Scales the opened box from 0.9 to 1.1 over 250 ms. On start, the closed box is hidden
        // and the opened image shown; on end, the prize result replaces the opened image.
        ObjectAnimator fadeInX = ObjectAnimator.ofFloat(openedImage, "scaleX", 0.9f, 1.1f);
        ObjectAnimator fadeInY = ObjectAnimator.ofFloat(openedImage, "scaleY", 0.9f, 1.1f);
        fadeInX.setDuration(250);
        fadeInY.setDuration(250);

        fadeInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                SoundPlayer.play(getContext(), AnimatorIds.openSound);
                boxImage.setVisibility(View.GONE);
                openedImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ExpOpenBoxView.this.showOpenedResult();
            }
        });
        fadeInX.start();
        fadeInY.start();
    }

    /**
     * Shows the tip only when config.visible is true. config.text replaces the layout's text only
     * when it is non-empty, and a null config leaves the tip as inflated.
     */
    private void updateTip() {
        if (config != null) {
            tipText.setVisibility(config.visible ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(config.text)) {
                tipText.setText(config.text);
            }
        }
    }

    private void loadImages() {
        // Type 2 selects another pair of closed and opened box drawables; every other type uses
        // the default pair.
        AppHolder.getInstance().getImageLoader().displayResource(type == 2 ? DrawableIds.boxClosedType2 : DrawableIds.boxClosed, boxImage);
        AppHolder.getInstance().getImageLoader().displayResource(type == 2 ? DrawableIds.boxOpenedType2 : DrawableIds.boxOpened, openedImage);
        AppHolder.getInstance().getImageLoader().displayResource(DrawableIds.resultDecor, decorImage);
        AppHolder.getInstance().getImageLoader().displayResource(DrawableIds.closeIcon, closeButton);
    }

    private void bindListeners() {
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Shared by the box image and the tip text. It acts only in state 1 with a click listener
        // set, so taps during the reveal or after an earlier tap are ignored. Moving to state 2
        // first blocks a second tap, and the shake sound is stopped because the wobble ends here.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state != 1) {
                    return;
                }
                if (boxClickListener == null) {
                    return;
                }
                state = 2;
                if (pendingId != null) {
                    SoundPlayer.stop2(pendingId);
                    pendingId = null;
                }
                boxClickListener.onBoxClick();
                resetAnimations();
                UMAnalyticsHelper.reportEvent(getContext(), "My_Collection", "分享开宝箱");
            }
        };

        boxImage.setOnClickListener(clickListener);
        tipText.setOnClickListener(clickListener);

        // A tap on the backdrop closes the overlay only when the config allows it.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.dismissible) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Box and tip grow from 0 to 1.2 and fade in over 400 ms. From 400 ms on, the box bounces
     * through 1.2, 0.8 and 1.1 to 1.0 over 600 ms, so the set ends at about 1000 ms.
     */
    private void playOpenAnimation() {
        openAnimator = new AnimatorSet();
        openAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(boxImage, "scaleX", 0.0f, 1.2f);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(boxImage, "scaleY", 0.0f, 1.2f);
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(boxImage, "alpha", 0.0f, 1.0f);

        scaleXIn.setDuration(400);
        scaleYIn.setDuration(400);
        alphaIn.setDuration(400);

        ObjectAnimator tipScaleXIn = ObjectAnimator.ofFloat(tipText, "scaleX", 0.0f, 1.2f);
        ObjectAnimator tipScaleYIn = ObjectAnimator.ofFloat(tipText, "scaleY", 0.0f, 1.2f);
        ObjectAnimator tipAlphaIn = ObjectAnimator.ofFloat(tipText, "alpha", 0.0f, 1.0f);

        tipScaleXIn.setDuration(400);
        tipScaleYIn.setDuration(400);
        tipAlphaIn.setDuration(400);

        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(boxImage, "scaleX", 1.2f, 0.8f, 1.1f, 1.0f);
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(boxImage, "scaleY", 1.2f, 0.8f, 1.1f, 1.0f);
        scaleXOut.setDuration(600).setStartDelay(400);
        scaleYOut.setDuration(600).setStartDelay(400);

        openAnimator.playTogether(scaleXIn, scaleYIn, tipScaleXIn, tipScaleYIn, alphaIn, tipAlphaIn, scaleXOut, scaleYOut);

        // Rotates back and forth by 6 degrees in a 720 ms cycle and repeats until cancelled, after
        // a 400 ms start delay.
        rotateAnimator = ObjectAnimator.ofFloat(boxImage, "rotation",
                0, 6, -6, 6, -6, 6, -6, 0);
        rotateAnimator.setDuration(720).setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setStartDelay(400);

        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A start while a stream id is still held does not play a second sound.
                if (pendingId != null) {
                    return;
                }
                // The stream id arrives later, so the checks below stop the sound if, by then, the
                // activity is destroyed, the box was already tapped (state not 1) or the view was
                // detached.
                SoundPlayer.playWithListener(getContext(), AnimatorIds.shakeSound, -1, new SoundPlayer.OnPlayedListener() {
                    @Override
                    public void onPlayed(int id) {
                        pendingId = id;
                        boolean shouldStop = false;
                        if (getContext() instanceof Activity) {
                            if (BaseActivity.isDestroy((Activity) getContext())) {
                                shouldStop = true;
                            }
                        }

                        if (state != 1) {
                            shouldStop = true;
                        }

                        if (detached) {
                            shouldStop = true;
                        }

                        if (shouldStop) {
                            if (pendingId != null) {
                                SoundPlayer.stop2(pendingId);
                                pendingId = null;
                            }
                        }
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling also ends the animator, so this puts the box upright again after a
                // tap stops the wobble.
                boxImage.setRotation(0);
            }
        });

        openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // State 1 (waiting for a tap) is entered when the entrance starts, so a tap during
                // the entrance is already accepted.
                state = 1;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The wobble starts only if no tap moved the state on during the entrance.
                if (state == 1) {
                    rotateAnimator.start();
                }
            }
        });
        openAnimator.start();
    }

    /**
     * Final step of the reveal: hides the opened box, shows the result panel, loads the image at
     * imageUrl into glowImage and sets the message. The load listener stops the loading indicator
     * whether or not the load succeeded, and state 5 marks the result as shown.
     */
    private void showOpenedResult() {
        openedImage.setVisibility(View.GONE);

        container.setVisibility(View.VISIBLE);
        decorImage.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);

        AppHolder.getInstance().getImageLoader().load(imageUrl, glowImage, DeviceUtils.dpToPx(20.0f, getContext()), new ImageLoader2.ImageLoadListener() {
            @Override
            public void onLoadComplete(boolean succeed, Bitmap image, String url) {
                loadingIndicator.stopRotation();
            }
        });
        DialogListeners.setText(messageText, message);

        state = 5;
    }


    /**
     * Pulses the box between 0.9 and 1.2 in 400 ms cycles until cancelled, while the caller's
     * result is pending.
     */
    private void startShakeAnimation() {
        scaleXAnimator = ObjectAnimator.ofFloat(boxImage, "scaleX", 0.9F, 1.2f, 0.9f);
        scaleYAnimator = ObjectAnimator.ofFloat(boxImage, "scaleY", 0.9F, 1.2f, 0.9f);
        scaleXAnimator.setDuration(400).setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setDuration(400).setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.start();
        scaleYAnimator.start();
    }

    /**
     * Stops the entrance and the wobble. With the tip visible, the pulse waits 1000 ms and starts
     * only if the state is still 2 and the view is attached, so a result that arrives first, or a
     * detach, prevents it. Without the tip, the pulse starts at once.
     */
    private void resetAnimations() {
        openAnimator.cancel();
        rotateAnimator.cancel();
        if (config.visible) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state == 2 && !detached) {
                        startShakeAnimation();
                    }
                }
            }, 1000);
        } else {
            startShakeAnimation();
        }
    }

    /**
     * Listeners are removed before each cancel so that their end callbacks (starting the wobble,
     * resetting rotation) do not run. The method ends by notifying the dismiss listener, so
     * setup() also fires it when a listener is already set.
     */
    private void release() {
        if (openAnimator != null) {
            openAnimator.removeAllListeners();
            openAnimator.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
        if (scaleXAnimator != null) {
            scaleXAnimator.removeAllListeners();
            scaleXAnimator.cancel();
        }
        if (scaleYAnimator != null) {
            scaleYAnimator.removeAllListeners();
            scaleYAnimator.cancel();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Looks for the overlay id in the activity's view tree.
     */
    public static boolean isShowingIn(Activity activity) {
        return activity.findViewById(ExpOpenBoxView.BOX_VIEW_ID) != null;
    }

    public interface BoxDismissListener {
        void onDismiss();
    }

    public interface BoxClickListener {
        void onBoxClick();
    }

    /**
     * Options read by setup() and the tap handlers: dismissible lets a backdrop tap close the
     * overlay, visible shows the tip and delays the pulse after a tap by one second, and text,
     * when non-empty, replaces the tip text.
     */
    public static class BoxConfig {
        public boolean dismissible = false;
        public boolean visible = false;
        public String text;

        public BoxConfig(boolean visible) {
            this.visible = visible;
        }

        public BoxConfig() {
        }
    }
}
