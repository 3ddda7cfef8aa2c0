/*
 * Plays a list of URL strings one after another through the shared VoicePlayer singleton. playNext
 * plays the entry at index and registers this object as the status listener for that URL. On each
 * kIdle report, onStatusChanged advances index and, while playing, posts playNext on the main
 * looper 100 ms later. stop and cancelPlayback both drop any pending step and unregister; only
 * stop also pauses the player and resets index to -1.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.cydevex.web.VoicePlayer;
import cn.cydevex.web.VoicePlayerStatus;
import cn.cydevex.web.WebBridge;

import java.util.List;

public class AudioQueuePlayer implements WebBridge.VoiceStatusListener {
    private Context context;

    private List urls;

    private int index;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable playNextTask = new Runnable() {
        @Override
        public void run() {
            playNext();
        }
    };

    public interface PlaybackListener {
        void onStart();

        void onComplete();

        void onPause();
    }

    private AudioQueuePlayer.PlaybackListener listener;

    private boolean playing = false;

    public AudioQueuePlayer(Context context) {
        this.context = context;

        // -1 means nothing has played yet; playNext turns any negative index into 0 before
        // playing.
        index = -1;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
        index = -1;
        handler.removeCallbacks(playNextTask);
        VoicePlayer.getInstance().unregisterListener("",this);
        VoicePlayer.getInstance().pause();
    }

    public void playNext() {
        if (urls == null || urls.isEmpty()) {
            return;
        }

        // Example: with 3 URLs, the idle report after the third raises index to 3, so this branch
        // ends the queue, rewinds index to 0 and reports onComplete.
        if (urls.size() <= index) {
            index = 0;
            playing = false;
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }

        if (index < 0) {
            index = 0;
        }

        String url = (String) urls.get(this.index);
        VoicePlayer.getInstance().registerListener(url, this);
        VoicePlayer.getInstance().play(context, url);
        playing = true;
    }

    public void cancelPlayback() {
        this.playing = false;
        this.handler.removeCallbacks(this.playNextTask);
        VoicePlayer.getInstance().unregisterListener("",this);

    }

    public void setUrls(List urls) {
        this.urls = urls;
    }

    public void setListener2(AudioQueuePlayer.PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        if (status == VoicePlayerStatus.kIdle) {
            // Index advances on every idle report, even after cancelPlayback; only the delayed
            // next step depends on playing.
            index++;
            if (isPlaying()) {
                handler.postDelayed(playNextTask, 100);
            }
        }
    }
}
