/*
 * Drives a subtitle panel inside an audio control view from playback events. On each play start it
 * loads the track's subtitle list and wraps it in blank padding rows. On each progress tick it
 * finds the subtitle whose time range holds the position and smooth-scrolls that row to the centre
 * of the list. The list snaps its middle row, and rows are restyled only when the snapped row
 * matches the current subtitle. A toggle button fades the panel in or out, and a close control
 * fades it out.
 */
package com.alvevel.cartoon.audio.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.util.IdRes;
import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.recycler.BaseRecyclerAdapter;
import com.alvevel.cartoon.audio.SubtitlesHelper;
import com.alvevel.cartoon.audio.controller.CartoonAudioManager;
import com.alvevel.cartoon.audio.controller.PlaybackController;
import com.alvevel.cartoon.audio.model.CartoonMultimedia;

import java.util.ArrayList;
import java.util.List;

public class PlayerListener implements PlaybackController.ProgressListener {

    private ViewGroup subtitleContainer;
    private RecyclerView subtitleList;
    private ImageView toggleButton;

    private LinearLayoutManager layoutManager;
    private LinearSnapHelper snapHelper;

    private BaseRecyclerAdapter adapter;

    /**
     * Adapter position (padding included) of the row last snapped to the centre; reset to -1 after
     * each load.
     */
    private int selectedPosition;
    /**
     * Number of blank rows before and after the subtitles, so the first and last real lines can
     * still scroll to the centre; 4 by default, 2 when the close control is a TextView.
     */
    private int paddingCount = 4;

    private View closeButton;
    private boolean textMode = false;

    private AudioControlView controlView;

    /**
     * The parent must itself be an AudioControlView, since it is cast directly.
     */
    public PlayerListener(View parent) {
        CartoonAudioManager.getInstance().addProgressListener(this);
        subtitleContainer = parent.findViewById(IdRes.layout_recommend_toggle);
        subtitleList = parent.findViewById(IdRes.subtitleList);
        toggleButton = parent.findViewById(IdRes.iv_recommend_toggle);
        closeButton = parent.findViewById(IdRes.closeIcon);
        controlView = (AudioControlView) parent;

        // A TextView close control selects the text layout, which uses fewer padding rows and
        // dismisses the control view's other overlays when the panel opens.
        if (closeButton instanceof TextView) {
            paddingCount = 2;
            textMode = true;

            ActivityUtil.getActivity(parent);
        }

        adapter = new BaseRecyclerAdapter();
        snapHelper = new LinearSnapHelper();
        layoutManager = new LinearLayoutManager(subtitleList.getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    // Centers the target view inside the list.
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // Box 0..1000 and view 100..200 give 500 - 150 = 350, which moves the row
                        // down into the middle.
                        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                    }

                    @Override
                    protected int calculateTimeForDeceleration(int dx) {
                        // Multiplying the deceleration time by 15 makes the final approach slow,
                        // so line changes glide instead of jumping.
                        return super.calculateTimeForDeceleration(dx) * 15;
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // Scrolls farther than 1500 pixels are timed as if they were 1500, so long
                        // jumps don't take proportionally long.
                        if (dx > 1500) {
                            dx = 1500;
                        }
                        return super.calculateTimeForScrolling(dx);
                    }
                };
                smoothScroller.setTargetPosition(position);
                layoutManager.startSmoothScroll(smoothScroller);
            }
        };
        subtitleList.setLayoutManager(layoutManager);
        // The snap helper settles the row nearest the centre when a drag or fling ends, and the
        // idle listener below reads that row back.
        snapHelper.attachToRecyclerView(subtitleList);
        subtitleList.setAdapter(adapter);

        subtitleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The centred row is checked only once scrolling stops, and rows are restyled only
                // when it equals the current subtitle's row. A manual scroll to any other row
                // therefore changes no styling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View middleView = snapHelper.findSnapView(layoutManager);
                    if (middleView != null) {
                        int position = layoutManager.getPosition(middleView);
                        if (position != selectedPosition) {
                            selectedPosition = position;
                            // For example, with padding 4 and highlightIndex 2, rows are restyled
                            // only when the snapped row is 6.
                            if (highlightIndex + paddingCount == selectedPosition) {
                                applyOffsetToItems(selectedPosition);
                            }
                        }
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateVisibility(false);
            }
        });
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE means the panel is hidden, so this click opens it; otherwise the click
                // closes it.
                boolean shouldShow = subtitleContainer.getVisibility() == View.GONE;
                if (shouldShow && textMode) {
                    controlView.dismissOverlays();
                }
                animateVisibility(shouldShow);
                // The button's tag carries the subtitle URL, which is reloaded only when opening
                // the panel and only when it differs from the last URL requested.
                String newUrl = (String) v.getTag();
                if (shouldShow && !TextUtils.equals(newUrl, subtitleUrl)) {
                    loadSubtitles(newUrl);
                }
            }
        });
        // An empty handler makes the panel consume taps so they don't fall through to the views
        // behind it.
        subtitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private List subtitles;
    private String subtitleUrl;

    /**
     * Records url as the latest request before loading, so a late callback for an older URL can
     * see that it is stale. An empty or null URL clears the subtitles, hides the panel and makes
     * the toggle invisible without loading anything.
     */
    private void loadSubtitles(final String url) {
        subtitleUrl = url;
        if (TextUtils.isEmpty(url)) {
            subtitles = null;
            subtitleContainer.setVisibility(View.GONE);
            toggleButton.setVisibility(View.INVISIBLE);
            return;
        }
        SubtitlesHelper.loadSubtitles(url, new SubtitlesHelper.ResultCallback() {
            @Override
            public void onResult(List nodes) {
                // Results for any URL other than the latest request are dropped.
                if (!TextUtils.equals(url, subtitleUrl)) {
                    return;
                }
                int size = nodes != null ? nodes.size() : 0;
                subtitles = nodes;

                // Rows are paddingCount blanks, one row per node, then paddingCount blanks. For
                // example, 10 nodes with padding 4 give 18 rows, and subtitle i sits at row i + 4.
                // An empty or null result leaves the adapter rows unchanged.
                if (size > 0) {
                    List items = new ArrayList<>();
                    for (int i = 0; i < paddingCount; i++) {
                        items.add(new SubtitleItemAdapter());
                    }
                    for (int i = 0; i < size; i++) {
                        items.add(new SubtitleItemAdapter((SubtitlesHelper.SubtitleNode) nodes.get(i)));
                    }
                    for (int i = 0; i < paddingCount; i++) {
                        items.add(new SubtitleItemAdapter());
                    }
                    adapter.setDataList(items, true);
                }
                // Both markers reset to -1 so the next progress tick picks and scrolls to a line
                // from scratch.
                highlightIndex = -1;
                selectedPosition = -1;
                showWhenInForeground(size > 0);
                toggleButton.setVisibility(size > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Opens the panel only while its hosting activity is the front activity; a false argument does
     * nothing, so this never hides the panel.
     */
    private void showWhenInForeground(boolean shouldShow) {
        if (shouldShow) {
            Activity container = ActivityUtil.getActivity(subtitleContainer);
            if (container != null) {
                Activity activity = BaseActivity.getFrontActivity();
                if (activity != null && activity == container) {
                    animateVisibility(true);
                }
            }
        }
    }

    /**
     * Hands every row, padding rows included, the selected adapter position and then redraws the
     * whole list.
     */
    private void applyOffsetToItems(int values) {
        int size = adapter.getItemCount();
        for (int i = 0; i < size; i++) {
            SubtitleItemAdapter item = (SubtitleItemAdapter) adapter.getItem(i);
            item.setSelectedPosition(values);
        }
        adapter.notifyDataSetChanged();
    }

    private boolean animating;

    /**
     * Fades alpha from 0 to 1 to show or from 1 to 0 to hide over 200 ms. The panel becomes
     * VISIBLE at the start of a show and GONE at the end of a hide. Calls made while a fade runs
     * are ignored, so a quick second tap is lost rather than reversing the fade.
     */
    private void animateVisibility(final boolean show) {
        if (animating) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(subtitleContainer, "alpha", show ? 0 : 1, !show ? 0 : 1);
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    subtitleContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    subtitleContainer.setVisibility(View.GONE);
                }
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
        animating = true;
    }

    /**
     * Index into subtitles (no padding) of the line holding the current position; -1 when no line
     * is chosen yet.
     */
    private int highlightIndex = -1;

    @Override
    public void onPlayStarted(CartoonMultimedia multimedia) {
        loadSubtitles(multimedia.getSubtitles());
    }

    @Override
    public void onProgress(CartoonMultimedia multimedia, long position) {
        int size = subtitles != null ? subtitles.size() : 0;
        if (size >= 1) {
            SubtitlesHelper.SubtitleNode firstNode = (SubtitlesHelper.SubtitleNode) subtitles.get(0);
            if (position < firstNode.getEnd()) {
                if (highlightIndex != 0) {
                    highlightIndex = 0;
                    subtitleList.smoothScrollToPosition(paddingCount);
                    applyOffsetToItems(highlightIndex + paddingCount);
                }
                return;
            }
            for (int i = 1; i < size; i++) {
                SubtitlesHelper.SubtitleNode node = (SubtitlesHelper.SubtitleNode) subtitles.get(i);
                if (position >= ((SubtitlesHelper.SubtitleNode) subtitles.get(i - 1)).getEnd() &&
                        position <= node.getEnd()) {
                    if (highlightIndex != i) {
                        highlightIndex = i;
                        subtitleList.smoothScrollToPosition(highlightIndex + paddingCount);
                    }
                    // Neighbouring ranges share a boundary, so a position exactly at a node's end
                    // matches the earlier line first.
                    break;
                }
            }
        }
    }

}
