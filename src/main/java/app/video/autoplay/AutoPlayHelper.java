/*
 * Scroll listener that picks which video item in a RecyclerView should play and starts or pauses
 * those items. On every scroll, updatePlayingVideo pauses the current item if the subclass's
 * isSufficientlyVisible check says so, then scores each attached child with measureVisibility and
 * records the winner's adapter position in playingPosition. Playback itself only starts in
 * playCurrent, which runs when scrolling becomes idle or from a task posted 300 ms after
 * schedulePlayback. Subclasses supply both geometric checks.
 */
package app.video.autoplay;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger2;

public abstract class AutoPlayHelper extends RecyclerView.OnScrollListener {
    /**
     * 最近开始播放的视频控件
     */
    private VideoItem currentVideo;
    /**
     * Posted tasks; both rerun the selection, but playTask also starts the chosen video.
     */
    private Runnable updateTask;
    private Runnable playTask;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private RecyclerView recyclerView;
    /**
     * 需要播放视频的position
     */
    protected int playingPosition = RecyclerView.NO_POSITION;

    public AutoPlayHelper(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(this);
        playTask = new Runnable() {
            @Override
            public void run() {
                updatePlayingVideo(recyclerView);
                playCurrent();
            }
        };
        updateTask = new Runnable() {
            @Override
            public void run() {
                updatePlayingVideo(recyclerView);
            }
        };
    }

    /**
     * 是否应暂停该位置的视频（可见范围不足）
     * @param viewTop RecyclerView top坐标（绝对坐标）
     * @param viewBottom RecyclerView bottom坐标（绝对坐标）
     * @param itemTop Item top坐标（绝对坐标）
     * @param itemBottom Item bottom坐标（绝对坐标）
     * @return true则暂停当前播放
     */
    public abstract boolean isSufficientlyVisible(int viewTop, int viewBottom, int itemTop, int itemBottom);

    /**
     * 该位置的item是否可以自动播放
     *
     * @return 0表示选中该item并跳出循环，>0时选取值最小的item，<0表示不可播
     */
    public abstract int measureVisibility(int viewTop, int viewBottom, int itemTop, int itemBottom);

    /**
     * 找出需要播放的位置，必要时暂停当前视频。
     */
    private void updatePlayingVideo(RecyclerView recyclerView) {

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        int vTop, vBottom;

        int[] recyclerLocation = new int[2];
        // Window coordinates are used for both the list and items so their tops can be compared
        // directly.
        recyclerView.getLocationInWindow(recyclerLocation);
        vTop = recyclerLocation[1];
        vBottom = vTop + recyclerView.getHeight();

        int top, bottom;
        int[] location = new int[2];

        View viewToPlay = null;
        VideoItem playingItem = null;
        // Re-checks the item chosen last time; if it is no longer attached, findViewByPosition
        // gives null and nothing is paused here.
        if (playingPosition != RecyclerView.NO_POSITION) {
            View currentChild = lm.findViewByPosition(playingPosition);
            if (currentChild instanceof VideoItem) {
                VideoItem item = (VideoItem) currentChild;
                playingItem = item;
                item.getLocation(location);
                top = location[1];
                bottom = top + item.getVideoHeight();
                if (isSufficientlyVisible(vTop, vBottom,top, bottom)) {
                    // 停止当前播放
                    item.pauseVideo();
                    playingPosition = RecyclerView.NO_POSITION;
                    Logger2.debug("RecVideoHelper: new pos: " + playingPosition + ",  pause pos " + playingPosition);
                }
            }
        }

        // Tracks the lowest positive score; starting at MAX_VALUE lets the first positive score
        // win.
        int minVis = Integer.MAX_VALUE;
        int childCount = lm.getChildCount();
        int visibility = 0;
        for (int i = 0; i < childCount; i++) {
            View child = lm.getChildAt(i);
            if (child instanceof VideoItem) {

                VideoItem item = (VideoItem) child;
                item.getLocation(location);
                top = location[1];
                bottom = top + item.getVideoHeight();

                visibility = measureVisibility(vTop, vBottom, top, bottom);
                // Example: scores 3, 1, 2 pick the second child; on equal scores the earlier child
                // stays because the test is strict.
                if (visibility > 0) { // 取值最小的item
                    if (visibility < minVis) {
                        viewToPlay = child;
                    }
                    minVis = Math.min(minVis, visibility);
                } else if (visibility == 0) {
                    viewToPlay = child;
                    break;
                }
            }
        }

        if (viewToPlay != null) {
            int position = lm.getPosition(viewToPlay);
            // Only a change of winner pauses the old item; the new one waits for playCurrent.
            if (position != playingPosition) {
                if (playingItem != null) {
                    playingItem.pauseVideo();
                    Logger2.debug("RecVideoHelper: pause pos " + playingPosition);
                }
                playingPosition = position;
                Logger2.debug("RecVideoHelper: new needPlay pos " + playingPosition);
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
        // Playback starts only when the user stops scrolling, not during a fling or drag.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            playCurrent();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Selection is updated on every scroll step, so items leaving view are paused promptly.
        updatePlayingVideo(recyclerView);
    }

    /**
     * 延迟检查并播放当前位置的视频。
     */
    public void scheduleCheck() {
        schedulePlayback(true);
    }

    /**
     * 清除状态并暂停当前视频，延迟后重新检查，autoPlay为true时随后播放。
     */
    public void schedulePlayback(boolean autoPlay) {
        // Clearing the position means the delayed check chooses afresh instead of keeping the old
        // item.
        playingPosition = RecyclerView.NO_POSITION;
        if (currentVideo != null) {
            currentVideo.pauseVideo();
        }
        // Runs the check 300 ms later on the RecyclerView's thread; with autoPlay false the winner
        // is only recorded, not started.
        recyclerView.postDelayed(autoPlay ? playTask : updateTask, 300);
    }

    /**
     * 外部用于暂停播放。
     */
    public void pausePlayback() {
        if (playingPosition != RecyclerView.NO_POSITION) {
            // 停止当前播放
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            // Returns null when that position has no attached view, in which case nothing is
            // paused.
            View currentChild = lm.findViewByPosition(playingPosition);
            VideoItem item = (VideoItem) currentChild;
            if (item != null) {
                item.pauseVideo();
                Logger2.debug("RecVideoHelper: pause pos" + playingPosition);
            }
        }
    }

    public void playCurrent() {
        Logger2.debug("yyyy:playCurVideo111：" + playingPosition);
        if (playingPosition != RecyclerView.NO_POSITION) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            View currentChild = lm.findViewByPosition(playingPosition);
            VideoItem item = (VideoItem) currentChild;
            if (item != null) {
                // 播放当前视频
                item.play();
                // Remembered so schedulePlayback can pause it even after playingPosition is reset.
                currentVideo = item;
                Logger2.debug("RecVideoHelper: play pos " + playingPosition);
            }
        }
    }
}
