package com.alvevel.business.recycler;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.alvevel.reading.overseas.R;

/**
 * Shows the frame-animated loading indicator inside a host view group (a refresh header or a
 * loading-more footer): the indicator is added to the host once, then shown, started, stopped and
 * reset by the host's state changes.
 */
public class LoadingMoreController {
    private static final int FRAME_DURATION = 80;
    private static final int[] FRAMES = {
            R.drawable.loading_frame_1,
            R.drawable.loading_frame_2,
            R.drawable.loading_frame_3,
            R.drawable.loading_frame_4,
            R.drawable.loading_frame_5,
            R.drawable.loading_frame_6,
            R.drawable.loading_frame_7,
            R.drawable.loading_frame_8
    };

    private final ViewGroup host;
    private final ImageView loadingView;
    private final AnimationDrawable animation;
    private boolean loadMoreEnabled = true;

    public LoadingMoreController(ViewGroup host) {
        this.host = host;
        loadingView = new ImageView(host.getContext());
        animation = new AnimationDrawable();
        for (int frame : FRAMES) {
            animation.addFrame(host.getResources().getDrawable(frame, null), FRAME_DURATION);
        }
        animation.setOneShot(false);
        loadingView.setImageDrawable(animation);
        loadingView.setVisibility(View.GONE);
        if (host instanceof FrameLayout) {
            host.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else if (host instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            host.addView(loadingView, params);
        } else {
            host.addView(loadingView);
        }
    }

    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible && loadMoreEnabled ? View.VISIBLE : View.GONE);
    }

    public void start() {
        if (!loadMoreEnabled) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        animation.start();
    }

    public void stop() {
        animation.stop();
    }

    /**
     * The load finished: the indicator stops and hides.
     */
    public void complete() {
        animation.stop();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Back to the first frame, shown and not running.
     */
    public void reset() {
        animation.stop();
        animation.selectDrawable(0);
        setLoadingVisible(true);
    }

    public void enableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        if (!enable) {
            complete();
        }
    }

    public void setBackgroundColor(@ColorInt int color) {
        host.setBackground(new ColorDrawable(color));
    }
}
