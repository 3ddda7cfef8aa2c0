/*
 * Plays a list of audio URLs in order through the shared UrlUtils player. Each playNext call
 * subscribes this object to the current URL's state and starts it. When the player reports kIdle,
 * the index advances and, while playing, the next call is posted to the main thread after 100 ms.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.cydevex.web.UrlUtils;
import cn.cydevex.web.WebCallbacks;
import cn.cydevex.web.WebState;

import java.util.List;

public class SentenceAudioPlayer implements WebCallbacks.StateListener {
    private Context context;
    private int index;
    private Handler handler;
    /**
     * One shared instance is posted and cancelled, so removeCallbacks in stop and release can find
     * it.
     */
    private Runnable playNextTask = new Runnable() {
        @Override
        public void run() {
            playNext();
        }
    };
    private boolean playing = false;
    private OnCompleteListener2 listener;

    public SentenceAudioPlayer(Context context) {
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        // -1 means nothing has played yet; playNext treats any negative index as 0.
        this.index = -1;
    }

    private List<String> urls;

    @Override
    public void onStateChanged(WebState state) {
        if (state == WebState.kIdle) {
            // The index advances on every idle report, even when not playing.
            this.index++;
            if (isPlaying()) {
                this.handler.postDelayed(playNextTask, 100);
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
        this.index = -1;
        this.handler.removeCallbacks(playNextTask);
        UrlUtils.getInstance().resetStateListener("", this);
        UrlUtils.getInstance().stop();
    }

    public void playNext() {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // With 3 URLs, the idle report after index 2 makes it 3, so playback ends, the index
        // returns to 0 and the listener fires.
        if (urls.size() <= this.index) {
            this.index = 0;
            playing = false;
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        if (this.index < 0) {
            this.index = 0;
        }
        String url = urls.get(this.index);
        UrlUtils.getInstance().registerStateListener(url, this);
        UrlUtils.getInstance().play(this.context, url);
        playing = true;
    }

    /**
     * Unlike stop, this keeps the index and does not stop the player.
     */
    public void release() {
        playing = false;
        this.handler.removeCallbacks(playNextTask);
        UrlUtils.getInstance().resetStateListener("", this);
    }

    public void setUrls(List<String> urlList) {
        urls = urlList;
    }

    public interface OnCompleteListener2 {
        void onComplete();
    }

    public void setOnCompleteListener(OnCompleteListener2 listener) {
        this.listener = listener;
    }
}
