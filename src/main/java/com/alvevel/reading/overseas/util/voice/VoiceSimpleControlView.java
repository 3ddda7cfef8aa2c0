/*
 * Shows a single play/pause button that mirrors the shared VoicePlayer singleton for one audio
 * URI. setData binds the URI and syncs the icon or loading spinner with whatever the player is
 * doing right now. Taps pause or play that URI, and status callbacks swap the icon, run the
 * spinner and pass start, continue, pause and stop actions to an optional listener. The view
 * registers with the player by URI in setData and play, and unregisters in setData and on detach.
 */
package com.alvevel.reading.overseas.util.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.web.VoicePlayer;
import cn.cydevex.web.VoicePlayerStatus;
import cn.cydevex.web.WebBridge;

import com.alvevel.reading.overseas.R;

public class VoiceSimpleControlView extends FrameLayout implements WebBridge.VoiceStatusListener, VoicePlayerTagInterface {
    private ImageView imvController;
    private ImageView imvLoading;
    private RotateAnimation loadingAnimation;
    /**
     * URI this view controls, set by setData; it is the key for register and unregister and is
     * compared against the player's current URL, so setData should run before the first tap.
     */
    private String mUri;
    private VoicePlayerActionListener mOnVoicePlayerActionListener;
    /**
     * The player is one shared instance whose status covers whichever URL it last loaded, so every
     * status check here also compares URLs.
     */
    private final VoicePlayer mVoicePlayer = VoicePlayer.getInstance();

    public VoiceSimpleControlView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void buildLoadingAnimation() {
        // Both 0.5f pivots spin the image around its own centre.
        this.loadingAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.loadingAnimation.setInterpolator(new LinearInterpolator());
        this.loadingAnimation.setDuration(1000);
        // One full turn per second until onStatusChanged clears it.
        this.loadingAnimation.setRepeatCount(Animation.INFINITE);
    }

    private void init(Context context) {
        // Inflated with a null root and added with addView, so the content gets FrameLayout's
        // default match-parent params rather than those on the layout's root tag.
        View content = LayoutInflater.from(context).inflate(R.layout.view_voice_control_simple, null);
        this.imvController = content.findViewById(R.id.imvController);
        this.imvLoading = content.findViewById(R.id.imvLoading);
        addView(content);
        buildLoadingAnimation();
        // The loader stays hidden until a kPreparing status arrives.
        this.imvLoading.setVisibility(View.GONE);
        this.imvController.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses only when the player is playing this exact URI; idle, paused, preparing,
                // or playing another URL all lead to play() for this URI.
                if (VoiceSimpleControlView.this.mVoicePlayer.getStatus() == VoicePlayerStatus.kPlaying && VoiceSimpleControlView.this.mVoicePlayer.getUrl().equals(VoiceSimpleControlView.this.mUri)) {
                    VoiceSimpleControlView.this.pause();
                } else {
                    VoiceSimpleControlView.this.play();
                }
            }
        });
        this.imvController.setImageResource(R.drawable.play_transparent);
    }

    private void pause() {
        this.mVoicePlayer.pause();
    }

    private void play() {
        // Registering first means status changes raised by play() already reach this view.
        this.mVoicePlayer.registerListener(this.mUri, this);
        this.mVoicePlayer.play(getContext(), this.mUri);
    }

    @Override
    public String getUriTag() {
        return this.mUri;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops this view's registration under mUri so the singleton stops calling back a view
        // that has left the window.
        this.mVoicePlayer.unregisterListener(this.mUri, this);
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus voicePlayerStatus) {
        // Resets to a neutral state, with the spinner stopped and hidden and the controller shown,
        // so each case only applies what differs.
        this.imvLoading.clearAnimation();
        this.imvController.setVisibility(View.VISIBLE);
        this.imvLoading.setVisibility(View.GONE);
        switch (voicePlayerStatus) {
            case kIdle:
                this.imvController.setImageResource(R.drawable.play_transparent);
                VoicePlayerActionListener voicePlayerActionListener = this.mOnVoicePlayerActionListener;
                if (voicePlayerActionListener != null) {
                    voicePlayerActionListener.onAction(this, VoicePlayerAction.kStop);
                    return;
                }
                return;
            case kPlaying:
                this.imvController.setImageResource(R.drawable.play_transparent_pressed);
                // A position of 0 seconds is treated as a fresh start and reported as kStart; any
                // other position is kContinue. For example, resuming from 12 s reports kContinue.
                if (this.mVoicePlayer.getPositionSeconds() == 0) {
                    VoicePlayerActionListener voicePlayerActionListener2 = this.mOnVoicePlayerActionListener;
                    if (voicePlayerActionListener2 != null) {
                        voicePlayerActionListener2.onAction(this, VoicePlayerAction.kStart);
                        return;
                    }
                }
                VoicePlayerActionListener voicePlayerActionListener3 = this.mOnVoicePlayerActionListener;
                if (voicePlayerActionListener3 != null) {
                    voicePlayerActionListener3.onAction(this, VoicePlayerAction.kContinue);
                    return;
                }
                return;
            case kPause:
                this.imvController.setImageResource(R.drawable.play_transparent);
                VoicePlayerActionListener voicePlayerActionListener4 = this.mOnVoicePlayerActionListener;
                if (voicePlayerActionListener4 != null) {
                    voicePlayerActionListener4.onAction(this, VoicePlayerAction.kPause);
                    return;
                }
                return;
            case kPreparing:
                // Preparing shows the spinner over the still-visible controller and reports no
                // action.
                this.imvLoading.setVisibility(View.VISIBLE);
                this.imvLoading.startAnimation(this.loadingAnimation);
                return;
            default:
                return;
        }
    }

    @Override
    public boolean performClick() {
        // A programmatic click on this view goes through the controller's handler, so it toggles
        // exactly like a tap.
        return this.imvController.performClick();
    }

    /**
     * Syncs with the player's current state for this URI. If it is playing, the view registers and
     * shows the pressed icon. If it is preparing, it registers and starts the spinner. If this is
     * the current URL in any other state, it registers with the plain icon. A different URL
     * unregisters and shows the plain icon.
     */
    public void setData(String uri) {
        this.mUri = uri;
        if (this.mVoicePlayer.getStatus() == VoicePlayerStatus.kPlaying && this.mVoicePlayer.getUrl().equals(uri)) {
            this.mVoicePlayer.registerListener(this.mUri, this);
            this.imvController.setImageResource(R.drawable.play_transparent_pressed);
        } else if (this.mVoicePlayer.getStatus() == VoicePlayerStatus.kPreparing && this.mVoicePlayer.getUrl().equals(uri)) {
            this.mVoicePlayer.registerListener(this.mUri, this);
            this.imvLoading.setVisibility(View.VISIBLE);
            this.imvLoading.startAnimation(this.loadingAnimation);
        } else if (this.mVoicePlayer.getUrl().equals(uri)) {
            this.mVoicePlayer.registerListener(this.mUri, this);
            this.imvController.setImageResource(R.drawable.play_transparent);
        } else {
            this.mVoicePlayer.unregisterListener(this.mUri, this);
            this.imvController.setImageResource(R.drawable.play_transparent);
        }
    }

    public void setOnVoicePlayerActionListener(VoicePlayerActionListener voicePlayerActionListener) {
        this.mOnVoicePlayerActionListener = voicePlayerActionListener;
    }
}
