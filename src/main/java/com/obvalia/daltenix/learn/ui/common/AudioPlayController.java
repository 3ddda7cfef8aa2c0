/*
 * Plays one audio URL through the shared VoicePlayer singleton and reflects the player's status on
 * a PlaybackButtonHost. attach works as a toggle: when playback is active it stops it, otherwise
 * it starts it. startPlayback registers this object as the URL's status listener, starts the
 * player and, if pause saved a position, seeks back to it once. onStatusChanged is the return
 * path: it updates the button host and passes idle and completion events to the optional
 * PlaybackCallback, posting the idle callback to the main thread. The static suppressCallback flag
 * is shared by every instance; while it is set, an idle event restarts playback at once instead of
 * calling back.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.util.Logger2;

import cn.cydevex.util.DiskCacheManager;
import cn.cydevex.web.VoicePlayer;
import cn.cydevex.web.VoicePlayerStatus;
import cn.cydevex.web.WebBridge;

public class AudioPlayController implements WebBridge.VoiceStatusListener{
    /**
     * Stored by setAudioUrl after VoicePlayer.toHttpsUrl; while it is null or empty, attach, play
     * and startPlayback do nothing.
     */
    private String audioUrl;

    private boolean isActive = false;
    /**
     * True only during the synchronous VoicePlayer calls in startPlayback and stop, so a status
     * event raised inside those calls reaches the callback flagged as seeking.
     */
    private boolean isSeeking = false;

    /**
     * Set only when the player reports kPlaying, so pause saves a position only if playback
     * actually began.
     */
    private boolean wasPlaying;
    /**
     * -1 means no saved position; startPlayback uses it once and then clears it.
     */
    private int savedPosition = -1;

    private static boolean suppressCallback;
    private Handler handler = new Handler(Looper.getMainLooper());

    private PlaybackCallback highlighter;

    private PlaybackButtonHost buttonHost;

    AudioPlayController(PlaybackButtonHost buttonHost){
        this.buttonHost = buttonHost;
    }

    private void playAudio() {
        if (!TextUtils.isEmpty(audioUrl)) {
            VoicePlayer.getInstance().registerListener(audioUrl, this);
        }
    }

    public static void setSuppressCallback( boolean value) {
        suppressCallback = value;
    }

    private void resetButtons() {
        buttonHost.resetState();
        buttonHost.showIdle();
    }

    public boolean hasSavedPosition() {
        return savedPosition != -1;
    }

    public boolean hasAudio() {
        return !TextUtils.isEmpty(audioUrl);
    }

    public void play() {
        playAudio();
    }

    public boolean isPlaying() {
        return  isActive;
    }

    public void attach(PlaybackButtonHost buttonHost, Context context){
        if (!TextUtils.isEmpty(audioUrl) && context != null) {
            if (highlighter != null) {
                highlighter.onInterrupted(buttonHost, isActive);
            }

            if (isActive) {
                stop();
            } else {
                startPlayback(context);
            }
        }
    }

    public void pause() {
        // Example: pausing before kPlaying arrives leaves savedPosition at -1, so the next
        // startPlayback does not seek.
        if (wasPlaying && isActive) {
            savedPosition = VoicePlayer.getInstance().getPositionMillis();
        }
        stop();
    }

    public  void startPlayback(Context context) {
        if (!TextUtils.isEmpty(audioUrl) && context != null) {
            isActive = true;
            wasPlaying = false;
            isSeeking = true;
            VoicePlayer.getInstance().registerListener(audioUrl, this);
            VoicePlayer.getInstance().play(context, audioUrl);
            // The seek comes after play, and the value is reset to -1 so the same position is not
            // reused on a later start.
            if (savedPosition != -1) {
                VoicePlayer.getInstance().seekToMillis(savedPosition);
                savedPosition = -1;
            }
            isSeeking = false;
        }
    }

    public void release() {
        removeListener();
    }

    public void setHighlighter(PlaybackCallback playbackCallback){
        this.highlighter = playbackCallback;
    }

    public void setAudioUrl(String url){
        audioUrl = VoicePlayer.toHttpsUrl(url);
    }

    public void stop() {
        resetButtons();
        isActive = false;
        isSeeking = true;
        VoicePlayer.getInstance().stop();
        isSeeking = false;
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus voicePlayerStatus) {
        Logger2.debug("cccc:onStatusChanged:"+voicePlayerStatus);

        if (voicePlayerStatus == VoicePlayerStatus.kIdle) {
            resetButtons();
            isActive = false;
            // Copied now because the posted runnable runs later, when isSeeking may already have
            // changed.
            boolean seeking = isSeeking;

            if (!suppressCallback) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (highlighter != null) {
                            highlighter.onIdleRestart(buttonHost, seeking);
                        }
                    }
                });
            } else if (buttonHost != null) {
                // While callbacks are suppressed, an idle event starts the same URL again using
                // the button's context.
                startPlayback(buttonHost.getButtonContext());
            }
        } else if (voicePlayerStatus == VoicePlayerStatus.kPreparing) {
            // The preparing state is shown only when the file is not already in the disk cache.
            if (!DiskCacheManager.getInstance().hasCache(audioUrl)) {
                buttonHost.showPreparing();
            }
        } else if (voicePlayerStatus == VoicePlayerStatus.kPlaying) {
            wasPlaying = true;
            buttonHost.showPlaying();
        } else if (voicePlayerStatus == VoicePlayerStatus.kComplete) {
            if (highlighter != null) {
                highlighter.onPlayComplete2(buttonHost, isSeeking);
            }
        }
    }

    public void removeListener() {
        VoicePlayer.getInstance().unregisterListener(audioUrl, this);
    }

    /**
     * attach sends onInterrupted before it toggles, with whether playback was active; the other
     * two callbacks receive the isSeeking value at the time of the event.
     */
    public interface PlaybackCallback {
        void onInterrupted(PlaybackButtonHost playbackButtonHost, boolean isPlaying);
        void onIdleRestart(PlaybackButtonHost playbackButtonHost, boolean isSeeking);
        void onPlayComplete2(PlaybackButtonHost playbackButtonHost, boolean isSeeking);
    }
}
