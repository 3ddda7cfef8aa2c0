/*
 * A play bar built as a compound view: each constructor inflates its layout into the view itself,
 * then finds the cover, title, album title, play, list, close and container children and gives the
 * clickable ones click handlers. The only state it holds beyond those child references is a
 * translation animator, which cancelAnimation stops and releases, and which is also cancelled
 * whenever the view is detached from its window.
 */
package com.obvalia.daltenix.playlist.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;

/**
 * History audio play bar (历史音频播放条)
 */
public class HistoryAudioPlayView extends RelativeLayout {

    private ImageView playImage;
    private TextView titleText;
    private View containerView;
    private TextView subtitleText;
    private ImageView coverImage;
    private ImageView listImage;
    private ImageView closeImage;
    /**
     * Kept so the running animation can be reached later; cancelAnimation sets it back to null, so
     * a second call does nothing.
     */
    private ObjectAnimator translationAnimator;

    public HistoryAudioPlayView(Context context) {
        super(context);
        initView();
    }

    public HistoryAudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HistoryAudioPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated with this view as its root, so its views become children here;
        // bindViews has to run afterwards, because before inflation findViewById finds nothing.
        LayoutInflater.from(getContext()).inflate(ResourceIdsSeven.viewHistoryAudioPlay, this);
        bindViews();
    }

    private void bindViews() {
        coverImage = findViewById(ResourceIdsNine.historyCover);
        titleText = findViewById(ResourceIdsNine.title);
        subtitleText = findViewById(ResourceIdsNine.albumTitle);
        playImage = findViewById(ResourceIdsNine.historyPlay);
        listImage = findViewById(ResourceIdsNine.historyList);
        closeImage = findViewById(ResourceIdsNine.historyClose);
        containerView = findViewById(ResourceIdsNine.historyContainer);

        setClickListeners();
    }

    /**
     * The play, container, list and close children all share the same handler body, a call to
     * getListener.
     */
    private void setClickListeners() {
        playImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener();
            }
        });

        containerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener();
            }
        });

        listImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener();
            }
        });

        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener();
            }
        });
    }

    private HistoryAudioPlayListener getListener() {
        return null;
    }

    public void setListener(HistoryAudioPlayListener listener) {
    }

    /**
     * Cancel ongoing translation animation, call in onDetached
     */
    public void cancelAnimation() {
        if (translationAnimator != null) {
            translationAnimator.cancel();
            translationAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // super runs first, then any animator is cancelled, so it cannot keep animating a view
        // that is no longer attached.
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    // ==================== Listener Interface ====================

    /**
     * Play bar listener
     */
    public interface HistoryAudioPlayListener {
    }
}
