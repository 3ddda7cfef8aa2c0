package common;

import android.view.View;

import com.obvalia.data.UMAnalyticsHelper;

import java.util.HashMap;

/**
 * Counts how long a video has played, from its start to its last progress tick, and reports the
 * time when it completes (in whole seconds, rounded up). A new start begins a new count.
 */
public class PlayTracker {
    private long startTime;
    private long lastTickTime;
    private int position;
    private int duration;

    public void onStart(View videoView) {
        startTime = System.currentTimeMillis();
        lastTickTime = startTime;
        position = 0;
        duration = 0;
    }

    public void onProgress(View videoView, int position, int duration) {
        this.position = position;
        this.duration = duration;
        lastTickTime = System.currentTimeMillis();
    }

    public void onComplete(View videoView) {
        if (startTime == 0) {
            return;
        }
        long played = lastTickTime - startTime;
        startTime = 0;
        HashMap<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf((int) Math.ceil(played / 1000.f)));
        params.put("progress", duration > 0 ? String.valueOf(position * 100 / duration) : "0");
        UMAnalyticsHelper.reportEvent(videoView.getContext(), "动画_动画播放页", "播放时长", params);
    }
}
