/*
 * A playback control bar with five image buttons: play mode, previous, play/pause, next and show
 * list. onFinishInflate wires each button to this view, and onClick maps the clicked view's id to
 * one PlayControlListener method. Clicks are dropped while no listener is set. setModeState and
 * setPlayState only change the mode and play button icons; they do not call the listener.
 */
package com.obvalia.daltenix.playlist.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.core.DrawableIds;
import app.core.ResourceIdsNine;

public class VgPlayConroller extends RelativeLayout implements View.OnClickListener {
    /**
     * Can be set or replaced at any time; while it is null, clicks are ignored.
     */
    private PlayControlListener listener;

    private ImageView modeButton;
    private ImageView playButton;


    public VgPlayConroller(Context context) {
        super(context);
    }

    public VgPlayConroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VgPlayConroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VgPlayConroller(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids other than the five buttons fall through without effect.
        if (v.getId() == ResourceIdsNine.btn_play_mode) {
            if (listener != null) {
                listener.onModeChange();
            }
        } else if (v.getId() == ResourceIdsNine.btn_play_left){
            if (listener != null) {
                listener.onLeft();
            }
        } else if (v.getId() == ResourceIdsNine.btn_play_right) {
            if (listener != null) {
                listener.onRight();
            }
        } else if (v.getId() == ResourceIdsNine.btn_play_process) {
            if (listener != null) {
                listener.onPlayOrPause();
            }
        } else if (v.getId() == ResourceIdsNine.btn_play_list) {
            if (listener != null) {
                listener.onShowList();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // All five buttons must exist in the inflated layout, since each gets this view as its
        // click listener.
        modeButton = findViewById(ResourceIdsNine.btn_play_mode);
        ImageView leftButton = findViewById(ResourceIdsNine.btn_play_left);
        playButton = findViewById(ResourceIdsNine.btn_play_process);
        ImageView rightButton = findViewById(ResourceIdsNine.btn_play_right);
        ImageView showListButton = findViewById(ResourceIdsNine.btn_play_list);

        modeButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        showListButton.setOnClickListener(this);
    }

    public void setOnPlayConrollerListener(PlayControlListener listener) {
        this.listener = listener;
    }

    /**
     * 0, 1 and 2 each select a mode icon; any other value leaves the current icon unchanged.
     */
    public void setModeState(int state) {

        // Must be called after inflation, because modeButton is set in onFinishInflate.
        switch (state) {
            case 0:
                modeButton.setImageResource(DrawableIds.icon_once_cycle);
                break;

            case 1:
                modeButton.setImageResource(DrawableIds.icon_play_all_cycle);
                break;

            case 2:
                modeButton.setImageResource(DrawableIds.icon_song_cycle);
                break;

                default:
                    break;
        }
    }

    public void setPlayState(boolean playing) {
        // The pause icon shows while playing and the play icon otherwise.
        if (playing) {
            playButton.setImageResource(DrawableIds.icon_now_player_white_pause);
        } else {
            playButton.setImageResource(DrawableIds.icon_now_player_white_play);
        }
    }

    public interface PlayControlListener {
        void onModeChange();
        void onLeft();
        void onPlayOrPause();
        void onRight();
        void onShowList();
    }
}
