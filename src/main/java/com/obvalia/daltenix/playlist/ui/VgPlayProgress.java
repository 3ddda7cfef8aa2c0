/*
 * Wraps a PlayProgressView with current-time and total-time labels. onFinishInflate finds the
 * three children, and every other method forwards to them, so all calls must come after inflation.
 * updateTime turns millisecond positions into the bar's fraction and mm:ss text.
 */
package com.obvalia.daltenix.playlist.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.core.ResourceIdsNine;

public class VgPlayProgress extends RelativeLayout {

    private PlayProgressView progressView;
    private TextView currentTimeView;
    private TextView totalTimeView;

    public VgPlayProgress(Context context) {
        super(context);
    }

    public VgPlayProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VgPlayProgress(Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VgPlayProgress(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void updateTime(int current, int total) {

        // A zero total gives progress 0 instead of dividing by zero.
        if (total != 0) {
            // The fraction uses the full millisecond values, before they are truncated to seconds
            // below. For example, 125500 / 245000 gives about 0.512.
            progressView.setProgress((float)current / total);
        } else {
            progressView.setProgress(0F);
        }

        // Integer division drops the milliseconds: 125500 becomes 125 seconds and 245000 becomes
        // 245.
        current = current / 1000;

        total = total /1000;

        // 125 seconds splits into 2 minutes and 5 seconds, and 245 seconds into 4 minutes and 5
        // seconds.
        int currentM = current / 60;

        int currentS = current % 60;

        int totalM = total / 60;

        int totalS = total % 60;

        // The times are zero-padded to two digits, giving "02:05" and "04:05"; minutes above 99
        // print with more digits.
        String currentTime = String.format("%02d:%02d", currentM, currentS);

        String totalTime = String.format("%02d:%02d", totalM, totalS);

        currentTimeView.setText(currentTime);
        totalTimeView.setText(totalTime);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        progressView = findViewById(ResourceIdsNine.vp_play_progress);
        currentTimeView = findViewById(ResourceIdsNine.txv_current_time);
        totalTimeView = findViewById(ResourceIdsNine.txv_total_time);
    }

    /**
     * The drag listener is passed straight to the inner progress view.
     */
    public void setOnDragListener(PlayProgressView.OnDragProgressListener listener) {
        progressView.setOnDragProgressListener(listener);
    }

    public void setProgress(float progress) {
        progressView.setProgress(progress);
    }

    /**
     * The loading flag is passed straight to the inner progress view.
     */
    public void setLoadingState(boolean loading) {
        progressView.setIsLoading(loading);
    }
}
