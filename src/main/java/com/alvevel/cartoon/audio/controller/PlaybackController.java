/*
 * Wraps the shared VoicePlayer, turns its status callbacks into an integer state and passes
 * changes and playback position to registered listeners. kPreparing gives 1 and kPlaying gives 2.
 * A pause while playing gives 3, an idle after a finished play gives 4, an idle with a player
 * error gives 5, and other cases give 0. After every status change a main-looper handler restarts
 * a progress loop that reports position about every 30 ms while the state is 1 or 2 and ends
 * otherwise.
 */
package com.alvevel.cartoon.audio.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cydevex.web.VoicePlayer;
import cn.cydevex.web.VoicePlayerStatus;
import cn.cydevex.web.WebBridge;

import com.alvevel.cartoon.audio.model.CartoonMultimedia;

import java.util.ArrayList;

public class PlaybackController implements WebBridge.VoiceStatusListener {
    private final VoicePlayer player;
    public final ArrayList stateListeners = new ArrayList<>();
    public final ArrayList progressListeners = new ArrayList<>();
    private CartoonMultimedia currentMultimedia;
    private Handler handler;
    private int state = 0;

    public interface ProgressListener {
        void onPlayStarted(CartoonMultimedia currentPlaying);

        void onProgress(CartoonMultimedia currentPlaying, long progress);
    }

    public interface StateListener {
        void onPlayStateChanged(CartoonMultimedia currentPlaying, int state);
    }

    public PlaybackController(VoicePlayer player) {
        this.player = player;
        // Each message reports position to every progress listener and reschedules itself only
        // while active, so a pause or stop ends the loop after one last report.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                for (Object ls : progressListeners) {
                    ProgressListener pl = (ProgressListener) ls;
                    if (null != pl) {
                        pl.onProgress(currentMultimedia, player.getPositionMillis());
                    }
                }
                if (isActive()) {
                    handler.sendEmptyMessageDelayed(1, 30);
                }
            }
        };
    }

    public void addProgressListener(ProgressListener progressListener) {
        if (null == progressListener) {
            return;
        }

        // Listeners are compared by identity, so adding one twice has no effect; null is ignored
        // here, and addStateListener relies on dispatch skipping nulls instead.
        for (int i = 0; i < progressListeners.size(); i++) {
            ProgressListener pl = (ProgressListener) progressListeners.get(i);
            if (pl == progressListener) {
                return;
            }
        }

        progressListeners.add(progressListener);
    }

    public void addStateListener(StateListener stateListener) {
        for (int i = 0; i < stateListeners.size(); i++) {
            StateListener sl = (StateListener) stateListeners.get(i);
            if (sl == stateListener) {
                return;
            }
        }

        stateListeners.add(stateListener);
    }

    public void stop() {
        this.player.stop();
    }

    public int getState() {
        return this.state;
    }

    public boolean isActive() {
        // Together with isStopped this splits all six states: 1 and 2 are active, while 0, 3, 4
        // and 5 are stopped.
        return this.state == 1 || this.state == 2;
    }

    public boolean isStopped() {
        return this.state == 0 || this.state == 4 || this.state == 3 || this.state == 5;
    }

    public void pauseIfActive() {
        if (this.isActive()) {
            this.player.pause();
        }

    }

    public void play(Context context, CartoonMultimedia multimedia) {
        if (multimedia == null) {
            return;
        }

        this.currentMultimedia = multimedia;
        // The listener is registered for the URL before playback starts, so the first status
        // change for it reaches onStatusChanged.
        this.player.registerListener(multimedia.getUrl(), this);
        this.player.playUrl(context, multimedia.getUrl(), true);

        // onPlayStarted fires right after the play request, before the player reports kPlaying.
        for (Object listener : this.progressListeners) {
            ProgressListener progressListener = (ProgressListener) listener;
            if (null != progressListener) {
                progressListener.onPlayStarted(multimedia);
            }
        }
    }

    public void playOrResume(Context context, CartoonMultimedia multimedia) {
        // With no item given it falls back to the last played one and returns if there is none.
        if (multimedia == null) {
            multimedia = this.currentMultimedia;
            if (multimedia == null) {
                return;
            }
        }

        // Acts as a toggle: in any stopped state, paused (3) included, it goes through play again,
        // and while preparing or playing it pauses.
        if (this.isStopped()) {
            this.play(context, multimedia);
        } else if (this.isActive()) {
            this.pauseIfActive();
        }
    }

    public void removeProgressListener(ProgressListener progressListener) {
        this.progressListeners.remove(progressListener);
    }

    public void removeStateListener(StateListener stateListener) {
        this.stateListeners.remove(stateListener);
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus voicePlayerStatus) {
        switch (voicePlayerStatus) {
            case kIdle:
                // Completion counts only if the previous state was playing and the player reports
                // completion; otherwise an error gives 5, and anything else gives 0.
                if (this.state == 2 && this.player.isCompleted()) {
                    this.state = 4;
                } else if (this.player.hasError()) {
                    this.state = 5;
                } else {
                    this.state = 0;
                }
                break;
            case kPreparing:
                this.state = 1;
                break;
            case kPlaying:
                this.state = 2;
                break;
            case kPause:
                // A pause becomes 3 only from playing, and a pause during preparing gives 0.
                if (this.state == 2) {
                    this.state = 3;
                } else {
                    this.state = 0;
                }
        }

        CartoonMultimedia musicItem = this.currentMultimedia;

        for (Object listener : this.stateListeners) {
            StateListener stateListener = (StateListener) listener;
            if (null != stateListener) {
                stateListener.onPlayStateChanged(musicItem, this.state);
            }
        }

        // Removing pending messages first keeps a single progress loop running even though every
        // status change restarts it.
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessage(1);
    }
}
