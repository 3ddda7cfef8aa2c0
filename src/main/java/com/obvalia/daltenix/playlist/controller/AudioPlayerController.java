/*
 * Tracks a VoicePlayer's playback as an integer state and drives a progress view from it.
 * startPlay registers this object as the player's listener for the URL, so each VoicePlayerStatus
 * arrives in onStatusChanged. That method maps the status to a state code, tells every
 * StatusListener, restarts the progress ticker and applies any deferred seek. A seek requested
 * while not playing waits in pendingSeekRatio until a later status change. The ticker runs on a
 * Handler and polls the player every 60 ms while a ProgressView is still reachable.
 */
package com.obvalia.daltenix.playlist.controller;

import android.content.Context;
import android.os.Handler;

import cn.cydevex.web.VoicePlayer;
import cn.cydevex.web.VoicePlayerStatus;
import cn.cydevex.web.WebBridge;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public abstract class AudioPlayerController implements WebBridge.VoiceStatusListener {
    private final VoicePlayer player;
    /**
     * State codes as set in onStatusChanged: 0 idle, 1 preparing, 2 playing, 3 paused after
     * playing, 4 finished, 5 error.
     */
    private int state = 0;

    public AudioPlayerController(VoicePlayer player) {
        this.player = player;
    }

    protected void setState(int newState) {
        state = newState;
    }

    public void pause() {
        player.pause();
    }


    public interface StatusListener {
        void onStatusChanged(int state);
    }

    public int getState() {
        return state;
    }

    public boolean isBusy() {
        return state == 1 || state == 2;
    }

    public boolean isPlaying() {
        // Also true in state 3, so a paused track counts as playing here: seekTo seeks at once and
        // the ticker keeps reporting position while paused.
        return state == 2 || state == 3;
    }

    public boolean isPreparing() {
        return state == 1;
    }

    //return true if stopped/paused/played/error
    public boolean isStopped() {
        return state == 0 || state == 4 || state == 3 || state == 5;
    }

    public void pauseIfPlaying() {
        if (isBusy()) {
            player.pause();
        }
    }

    /**
     * The listener is registered before play so that the first status change for this URL reaches
     * onStatusChanged.
     */
    public void startPlay(Context ctx, String url) {
        player.registerListener(url, this);
        player.play(ctx, url);
    }

    /**
     * Acts as a toggle: starts the URL from states 0, 3, 4 or 5 and pauses in states 1 or 2, where
     * the URL is ignored.
     */
    public void play(Context ctx, String url) {
        if (isStopped()) {
            startPlay(ctx, url);
        } else if (isBusy()) {
            pauseIfPlaying();
        }
    }

    public final ArrayList listeners = new ArrayList();
    private boolean active;

    public void addListener(AudioPlayerController.StatusListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    private final Handler handler = new Handler();
    private float pendingSeekRatio = -1f;

    /**
     * Outside states 2 and 3 the ratio is only stored, and onStatusChanged later calls seekTo with
     * it; -1 means no pending seek.
     */
    public void seekTo(float ratio) {
        if (!isPlaying()) {
            pendingSeekRatio = ratio;
            return;
        }
        if (ratio != -1f) {
            // The ratio is a fraction of the duration, e.g. 0.25 of 200000 ms seeks to 50000 ms;
            // the int cast truncates.
            player.seekToMillis(((int) (player.getDurationMillis() * ratio)));
            updateProgressTicker();
        }
        pendingSeekRatio = -1f;
    }

    public interface ProgressView {
        void setProgress2(int position, int duration);

        void setSeekRatio(float value);
    }

    /**
     * Removing before posting keeps a single ticker chain; with no view, a reclaimed view or an
     * inactive controller, the chain is stopped instead.
     */
    private void updateProgressTicker() {
        if (viewRef == null || viewRef.get() == null || !active) {
            handler.removeCallbacks(progressTicker);
            return;
        }
        handler.removeCallbacks(progressTicker);
        handler.post(progressTicker);
    }

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            ProgressView view = viewRef == null ? null : viewRef.get();
            if (view == null) {
                return;
            }
            if (isPlaying()) {
                int pos = player.getPositionMillis();
                int dur = player.getDurationMillis();
                view.setProgress2(pos, dur);
            } else if (pendingSeekRatio != -1f) {
                view.setSeekRatio(pendingSeekRatio);
            }
            // The ticker reposts itself every 60 ms and ends only when the view is gone or
            // updateProgressTicker removes it.
            handler.postDelayed(this, 60);
        }
    };

    public void setActive(boolean active) {
        this.active = active;
        updateProgressTicker();
    }

    /**
     * Held softly, so the garbage collector may drop the view under memory pressure, which stops
     * the ticker.
     */
    public SoftReference<ProgressView> viewRef;

    public void setProgressView(ProgressView view) {
        viewRef = new SoftReference<ProgressView>(view);
        updateProgressTicker();
    }

    public void removeListener(StatusListener l) {
        listeners.remove(l);
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus voicePlayerStatus) {
        // No default branch, so any status not listed leaves state unchanged; kIdle after playing
        // counts as finished only if the player reports completion.
        switch (voicePlayerStatus) {
            case kIdle:
                if (state == 2 && player.isCompleted()) {
                    state = 4;
                } else if (player.hasError()) {
                    state = 5;
                } else {
                    state = 0;
                }
                break;
            case kPause:
                if (state == 2) {
                    state = 3;
                } else {
                    state = 0;
                }
                break;
            case kPlaying:
                state = 2;
                break;
            case kPreparing:
                state = 1;
                break;
        }
        // Listeners see the new state before the ticker restarts and before the deferred seek
        // runs.
        for (Object listener : listeners) {
            ((StatusListener) listener).onStatusChanged(state);
        }
        updateProgressTicker();
        seekTo(pendingSeekRatio);
    }
}
