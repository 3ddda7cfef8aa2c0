/*
 * Hosts a two-page ViewPager (cover and lyrics) plus a row of page dots, and routes song changes,
 * lyric results and spin control to CoverLyricPagerAdapter. onFinishInflate finds the child views
 * and builds the adapter, so every other method assumes inflation has happened. Several of them
 * use the adapter without a null check. showItem keeps the current PlayableItem, which gates the
 * lyric page: taps on the cover switch pages and drags are allowed only when the item shows
 * lyrics. Lyric results are applied only when they belong to the current item, and the lyric
 * listener is told whenever the lyric page becomes visible.
 */
package com.obvalia.daltenix.playlist.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.cydevex.util.DeviceUtils;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.playlist.model.LyricInfo;
import com.obvalia.daltenix.playlist.model.PlayableItem;

import app.util.AppContextHolder;

import app.core.DrawableIds;
import app.core.ResourceIdsNine;

/**
 * 歌曲图片，字幕显示View
 */

public class SongContentViewPager extends FrameLayout {

    private LinearLayout dotsContainer;
    private ViewPager viewPager;
    private CoverLyricPagerAdapter adapter;
    /**
     * Current item, used to gate the lyric page and to match incoming lyric results; it is not
     * cleared when showItem gets null.
     */
    private PlayableItem playable;

    public void setLyricListener(LyricListener lyricListener) {
        this.lyricListener = lyricListener;
    }

    private LyricListener lyricListener;

    public SongContentViewPager(Context context) {
        super(context);
    }

    public SongContentViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SongContentViewPager(Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SongContentViewPager(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setupViewPager() {
        // A cover tap goes to the lyric page only for items that show lyrics.
        adapter = new CoverLyricPagerAdapter(getContext(), new CoverClickListener() {
            @Override
            public void onCoverClick() {
                if (playable != null && playable.isShowLyric()) {
                    viewPager.setCurrentItem(1, true);
                }
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Dot i is selected only when i equals the new page index.
                for (int i = 0; i < dotsContainer.getChildCount(); i++) {
                    dotsContainer.getChildAt(i).setSelected(i == position);
                }

                // Lets the owner fetch lyrics once page 1 is actually shown.
                if (position == 1  && lyricListener != null) {
                    lyricListener.onLyricPageSelected(playable);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                //防止拖动的时候，封面图也被拖动
                if (state == ViewPager.SCROLL_STATE_DRAGGING && (playable == null || !playable.isShowLyric())) {

                    // A synthetic ACTION_CANCEL with a down time 300 ms in the past at (10, 10) is
                    // fed to the pager to end the drag it just started, so items without lyrics
                    // cannot be swiped.
                    long time = SystemClock.uptimeMillis();
                    MotionEvent cancelEvent = MotionEvent.obtain(time - 300, time,
                            MotionEvent.ACTION_CANCEL, 10f, 10f, 0);
                    viewPager.onTouchEvent(cancelEvent);
                }
            }
        });

        // Bottom padding of the dots is 20 dp in portrait and 10 dp in landscape.
        dotsContainer.setPadding(0,0,0,
                DeviceUtils.isPortrait(AppContextHolder.getAppContext()) ? DeviceUtils.dpToPx(20, AppContextHolder.getAppContext()) : DeviceUtils.dpToPx(10, AppContextHolder.getAppContext()));
    }

    public void setPlayable(PlayableItem playable) {
        // Ignored before inflation, when the adapter and dots do not exist yet.
        if (adapter != null && dotsContainer != null) {
            // Rebuilds the pages and zeroes the spin before the new item's cover is loaded.
            adapter.resetCover();
            this.showItem(playable);
            dotsContainer.setPadding(0,0,0,
                    DeviceUtils.isPortrait(AppContextHolder.getAppContext()) ? DeviceUtils.dpToPx(20, AppContextHolder.getAppContext()) : DeviceUtils.dpToPx(10, AppContextHolder.getAppContext()));
        }
    }

    public void stopCoverAnimation() {
        adapter.resetRotation();
    }

    public void updateLyric(PlayableItem playableItem, LyricInfo lyricInfo) {
        // Results for any other item, such as a late reply for the previous song, leave the text
        // unchanged.
        if (playable != null && playable.equals(playableItem)) {
            adapter.setLyricText(lyricInfo.getLyric());
        }

        // The analytics event is reported on every call, matched or not.
        UMAnalyticsHelper.reportEvent(ActivityUtil.getActivity(SongContentViewPager.this),
                "Ears_Playlist", "字幕页面进入");
    }

    public void setLyricEmpty(PlayableItem playableItem) {
        if (playable != null && playable.equals(playableItem)) {
            adapter.showEmptyLyric();
        }

        UMAnalyticsHelper.reportEvent(ActivityUtil.getActivity(SongContentViewPager.this),
                "Ears_Playlist", "字幕页面进入");
    }

    public void setCoverRotating(boolean rotating) {
        adapter.setRotating(rotating);
    }

    public void showItem(PlayableItem playable) {
        // A null item only hides the dots and keeps the previous playable.
        if (playable == null) {
            dotsContainer.setVisibility(GONE);
            return;
        }
        this.playable = playable;
        if (playable.isShowLyric()) {
            dotsContainer.setVisibility(View.VISIBLE);
            // The two dots are built once and reused for later items.
            if (dotsContainer.getChildCount() != 2) {
                for (int i = 0; i < 2; i++) {
                    ImageView dotView = new ImageView(getContext());

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Only the first dot gets a 5 dp right margin, which spaces the pair.
                    if (i != 1) {
                        params.rightMargin = DeviceUtils.dpToPx(5, getContext());
                    }

                    dotView.setBackgroundResource(DrawableIds.icon_dot);
                    dotsContainer.addView(dotView, params);
                    // Dot 0 starts selected, matching the cover page.
                    dotView.setSelected(i == 0);
                }
            }

            // If the pager is already on the lyric page, onPageSelected will not fire, so the
            // listener is called here to load lyrics for the new item.
            if (viewPager.getCurrentItem() == 1 && lyricListener != null) {
                lyricListener.onLyricPageSelected(this.playable);
            }
        } else {
            // Items without lyrics are forced back to the cover page.
            viewPager.setCurrentItem(0);
            dotsContainer.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.loadCover(this.playable.getOriginCover());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite animator and zeroes its saved time once the view leaves the window.
        adapter.resetRotation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        dotsContainer = findViewById(ResourceIdsNine.vg_dots);
        // The cast requires the layout's pager to be a ViewPagerFixed.
        viewPager = (ViewPagerFixed) findViewById(ResourceIdsNine.vp_cover_lyric);
        setupViewPager();
    }

    public interface LyricListener {
        void onLyricPageSelected(PlayableItem playableItem);
    }

    public interface CoverClickListener {
        void onCoverClick();
    }
}
