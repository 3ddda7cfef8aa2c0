/*
 * A guide overlay that, as soon as it is constructed, inflates its layout, loads two images,
 * starts a looping swim animation on the fish image and a looping Lottie animation, and plays a
 * sound once. Any touch on the view or its removal from the window calls hide, which sets it GONE,
 * stops both animations and frees the media player. mediaPlayer is shared by the completion
 * listener and releasePlayer, and whichever runs first clears it, so the player is released only
 * once.
 */
package com.obvalia.daltenix.learn.ui.common;

import butterknife.ButterKnife;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.alvevel.business.app.AppHolder;

import app.util.AppContextHolder;
import cn.cydevex.util.DeviceUtils;
import app.core.DrawableIds;
import app.ids.LayoutIds;
import res.RawIds;

public class InterpretGuideView extends RelativeLayout implements View.OnTouchListener {

    /**
     * Pixel length of each swim stroke (18dp), computed once when the class loads from the
     * application context.
     */
    private static final int swimDistance = DeviceUtils.dpToPx(18, AppContextHolder.getAppContext());

    ImageView startImage;
    ImageView fishImage;
    LottieAnimationView lottieView;

    private MediaPlayer mediaPlayer;
    private AnimatorSet animatorSet;

    public InterpretGuideView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void loadImages() {
        startImage.setImageBitmap(AppHolder.getInstance().getImageLoader().loadResourceBitmap(getContext(), DrawableIds.interpretGuideStart));
        fishImage.setImageBitmap(AppHolder.getInstance().getImageLoader().loadResourceBitmap(getContext(), DrawableIds.interpretGuideFish));
    }

    private void startAnimations() {
        // X goes d→0→d while Y goes 0→-d→0 over the same 1000ms with linear timing, so the fish
        // moves diagonally up-left to (0,-d) and back to (d,0) each cycle.
        ObjectAnimator translateX = ObjectAnimator.ofFloat(fishImage, "translationX", swimDistance, 0, swimDistance);
        translateX.setDuration(1000);
        translateX.setInterpolator(new LinearInterpolator());
        // Repeats forever, so only cancelAnimations stops it.
        translateX.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator translateY = ObjectAnimator.ofFloat(fishImage, "translationY", 0, -swimDistance, 0);
        translateY.setDuration(1000);
        translateY.setInterpolator(new LinearInterpolator());
        translateY.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateX, translateY);
        animatorSet.start();

        // The Lottie file loops until cancelAnimations calls cancelAnimation.
        lottieView.setAnimation("interpret_fish.json");
        lottieView.playAnimation();
        lottieView.setRenderMode(RenderMode.HARDWARE);
        lottieView.loop(true);
    }

    private void playSound() {
        mediaPlayer = MediaPlayer.create(getContext(), RawIds.interpretSound);
        // MediaPlayer.create returns null when the player cannot be created, and then the guide
        // simply stays silent.
        if (null != mediaPlayer) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clearing the field after release means a later hide finds nothing left to
                    // stop or release.
                    mp.release();
                    mediaPlayer = null;
                }
            });
            mediaPlayer.start();
        }
    }

    private void cancelAnimations() {
        // The null checks let hide run more than once, from touch and then from detach, without
        // acting on an animator that is already cancelled.
        if (null != animatorSet) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (null != lottieView) {
            lottieView.cancelAnimation();
        }
    }

    private void releasePlayer() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        cancelAnimations();
        releasePlayer();
    }

    public void initView() {
        // Inflation must come before loadImages and startAnimations, because those use startImage,
        // fishImage and lottieView, which must be non-null by then.
        LayoutInflater.from(getContext()).inflate(LayoutIds.layoutInterpretGuide, this, true);
        ButterKnife.bind(this);
        setOnTouchListener(this);
        loadImages();
        startAnimations();
        playSound();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hide();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hide();
        // Returning false leaves the touch unconsumed, so it still reaches other handlers after
        // the guide hides.
        return false;
    }
}
