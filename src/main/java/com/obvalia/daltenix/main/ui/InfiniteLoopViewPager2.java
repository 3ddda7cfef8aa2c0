/*
 * Makes a ViewPager cycle endlessly through an adapter's pages and optionally advance them on a
 * timer. setAdapter wraps the caller's adapter in LoopPagerAdapter, which reports a large page
 * count and maps each raw position to that position modulo the real count. It then centres the
 * pager on a multiple of that count, so both directions have room. PageChangeForwarder, installed
 * on the superclass, pauses auto-play during drags and settling, resumes it when idle, and passes
 * real positions on to the caller's listener. AutoPlayRunnable re-posts itself each interval while
 * autoPlaying is set, and window attach, detach and focus changes start or stop it.
 */
package com.obvalia.daltenix.main.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager that loops over its adapter's pages endlessly and can page forward automatically.
 */
public class InfiniteLoopViewPager2 extends ViewPager {

    private LoopPagerAdapter wrapperAdapter = null;
    private PagerAdapter adapter = null;
    private OnPageChangeListener pageChangeListener = null;
    private int intervalMillis = 6000; // auto-play interval in milliseconds
    private AutoPlayRunnable autoPlayTask = new AutoPlayRunnable();
    private boolean autoPlaying = false;
    private boolean autoPlayEnabled = true;
    /**
     * The duration in milliseconds that LoopScroller uses for every scroll, whatever duration the
     * pager asks for. It is read at scroll time, so a change applies to the next scroll.
     */
    private int scrollDuration = 1000;

    public InfiniteLoopViewPager2(Context context) {
        super(context);
        initScroller();
    }

    public InfiniteLoopViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * Set the interval of auto-play to any positive value.
     *
     * @param intervalMillis The interval, in milliseconds.
     */
    public void setIntervalMillSeconds(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * Set the auto scroll duration in ms
     */
    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    /**
     * Enable or disable auto-play.
     *
     * @param given Whether auto-play is enabled.
     */
    public void setAutoPlay(boolean given) {
        autoPlayEnabled = given;
    }

    /**
     * Installs the forwarding listener through the superclass, because this class's own
     * setOnPageChangeListener only stores the caller's listener. It then replaces ViewPager's
     * private mScroller by reflection. If that field cannot be found or set, the exception is
     * printed and the default scroller stays, so scrollDuration has no effect.
     */
    private void initScroller() {
        super.setOnPageChangeListener(new PageChangeForwarder());
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, new LoopScroller(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded by autoPlaying, so repeated calls do nothing. Removing the callback cancels a
     * pending advance.
     */
    private void stopAutoPlay() {
        if (!autoPlaying) {
            return;
        }
        autoPlaying = false;
        removeCallbacks(autoPlayTask);
    }

    private void scheduleNext() {
        postDelayed(autoPlayTask, intervalMillis);
    }

    /**
     * Jumps without animation to the first raw position at or above 20000 that is a multiple of
     * the real count. That position maps to real page 0 and leaves about 20000 pages of room
     * either way inside the 40000 the wrapper reports. For example, with 3 pages, 20000 leaves
     * remainder 2 and 20001 leaves 0, so the pager lands on 20001. A single page goes to position
     * 0, since the wrapper then reports only one page.
     */
    private void centerItem() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        if (count == 1) {
            setCurrentItem(0, false);
            return;
        }

        int base = 20000;
        for (; base % count != 0; base++) {
            // continue
        }
        setCurrentItem(base, false);
    }

    /**
     * Needs at least two real pages. The callback is removed before posting, so starting does not
     * queue a second advance.
     */
    private void startAutoPlay() {
        if (autoPlaying) {
            return;
        }
        if (adapter == null || adapter.getCount() < 2) {
            return;
        }
        autoPlaying = true;
        removeCallbacks(autoPlayTask);
        scheduleNext();
    }

    /**
     * Maps a raw wrapper position to an index in the caller's adapter; for example, raw 20003 with
     * 3 pages gives 2. With no adapter or no pages it returns 0.
     */
    private int toRealPosition(int position) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return 0;
        }
        return position % count;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }
    @Override
    public PagerAdapter getAdapter() {
        if (adapter == null) {
            return null;
        } else {
            return wrapperAdapter.getWrappedAdapter();
        }
    }

    @Override
    public int getCurrentItem() {
        // Translates the raw position into a real page index when looping is active. With fewer
        // than two pages, the raw position already is the real one.
        int position = super.getCurrentItem();
        if (adapter != null && adapter.getCount() >= 2) {
            position = toRealPosition(position);
        }

        return position;
    }

    /**
     * Reads ViewPager's private mObserver by reflection, unregisters it from the wrapper adapter
     * and clears the field, so the detached pager is no longer registered on the wrapper. Failures
     * are printed and ignored.
     */
    void clearAdapterObserver() {
        if (super.getAdapter() != null) {
            try {
                Field mObserver = ViewPager.class.getDeclaredField("mObserver");
                mObserver.setAccessible(true);
                DataSetObserver originalObserver = (DataSetObserver) mObserver.get(this);
                if (originalObserver != null) {
                    super.getAdapter().unregisterDataSetObserver(originalObserver);
                }
                mObserver.set(this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Auto-play restarts only if it is enabled. The wrapper re-registers its observer on the
     * caller's adapter and refreshes its count, which picks up changes made while detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlayEnabled) {
            this.startAutoPlay();
        }

        if (wrapperAdapter != null) {
            wrapperAdapter.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer, drops ViewPager's observer of the wrapper and drops the wrapper's
        // observer of the caller's adapter.
        super.onDetachedFromWindow();
        stopAutoPlay();
        clearAdapterObserver();
        if (wrapperAdapter != null) {
            wrapperAdapter.onDetachedFromWindow();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (autoPlayEnabled) {
                Log.d("InfinitLoopViewPager",
                        "start auto-play on window focus");
                startAutoPlay();
            }
        } else {
            Log.d("InfinitLoopViewPager",
                    "pause auto-play on window lose focus");
            stopAutoPlay();
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {

        // The previous wrapper unregisters from its adapter before it is replaced, so the old
        // adapter's changes no longer reach this pager.
        if (wrapperAdapter != null) {
            wrapperAdapter.onDetachedFromWindow();
        }

        this.adapter = adapter;
        stopAutoPlay();
        if (adapter == null) {
            super.setAdapter(null);
            wrapperAdapter = null;
        } else {
            // The wrapper field is assigned as it is passed to super.setAdapter. The pager is then
            // centred before auto-play starts, so the first advance moves on from a page-0
            // position.
            super.setAdapter(wrapperAdapter = new LoopPagerAdapter(this.adapter));
            centerItem();
            if (autoPlayEnabled) {
                startAutoPlay();
            }
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    private class PageChangeForwarder implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING
                    || state == ViewPager.SCROLL_STATE_SETTLING) {
                stopAutoPlay();
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (autoPlayEnabled) {
                    startAutoPlay();
                }
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(toRealPosition(position),
                        positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(toRealPosition(position));
            }
        }

    }

    /**
     * Scroller that always uses the configured scroll duration.
     */
    private class LoopScroller extends Scroller {

        public LoopScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

    }

    private class LoopPagerAdapter extends PagerAdapter {

        private PagerAdapter wrappedAdapter;
        /**
         * Cached size of the wrapped adapter. Every position callback maps by modulo this value,
         * and zero makes instantiateItem and destroyItem do nothing.
         */
        private int realCount = 0;
        private LoopDataSetObserver observer;

        public LoopPagerAdapter(PagerAdapter adapter) {
            this.wrappedAdapter = adapter;


            // realCount is a cached value, refreshed through LoopDataSetObserver while it is
            // registered and again when the observer is registered anew on attach.
            realCount = adapter.getCount();

            wrappedAdapter.registerDataSetObserver(observer = new LoopDataSetObserver());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (realCount == 0) {
                return;
            }
            wrappedAdapter.destroyItem(container, position % realCount, object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            wrappedAdapter.finishUpdate(container);
        }

        /**
         * With 0 or 1 real pages the true count is returned, so the pager does not loop.
         */
        @Override
        public int getCount() {
            // a large fixed page count gives the endless-loop feeling
            return realCount < 2 ? realCount : 40000;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return wrappedAdapter.getPageTitle(realCount == 0 ? position : position % realCount);
        }

        @Override
        public float getPageWidth(int position) {
            return wrappedAdapter.getPageWidth(realCount == 0 ? position : position % realCount);
        }

        public PagerAdapter getWrappedAdapter() {
            return wrappedAdapter;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // With no real pages nothing is created. Otherwise the raw position is reduced modulo
            // realCount; for example, raw 20008 with 3 pages asks for page 1.
            if (realCount == 0) {
                return null;
            }
            return wrappedAdapter.instantiateItem(container, position % realCount);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return wrappedAdapter.isViewFromObject(arg0, arg1);
        }

        /**
         * Re-registers only when no observer is held, so repeated attaches do not register twice.
         * It also refreshes the count, since changes made while unregistered were missed.
         */
        protected void onAttachedToWindow() {
            if (wrappedAdapter != null && observer == null) {
                wrappedAdapter.registerDataSetObserver(observer = new LoopDataSetObserver());
                realCount = wrappedAdapter.getCount();
                notifyDataSetChanged();
            }
        }

        protected void onDetachedFromWindow() {
            if (wrappedAdapter != null && observer != null) {
                wrappedAdapter.unregisterDataSetObserver(observer);
                observer = null;
            }
        }

        @Override
        public void restoreState(Parcelable bundle, ClassLoader classLoader) {
            wrappedAdapter.restoreState(bundle, classLoader);
        }

        @Override
        public Parcelable saveState() {
            return wrappedAdapter.saveState();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            wrappedAdapter.startUpdate(container);
        }

        class LoopDataSetObserver extends DataSetObserver {

            @Override
            public void onChanged() {
                realCount = wrappedAdapter.getCount();
                notifyDataSetChanged();
                centerItem();

                if (autoPlayEnabled && !autoPlaying) {
                    startAutoPlay();
                }
            }

            @Override
            public void onInvalidated() {
                // The same refresh as onChanged, without restarting auto-play.
                realCount = wrappedAdapter.getCount();
                notifyDataSetChanged();
                centerItem();
            }

        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


    }

    private class AutoPlayRunnable implements Runnable {
        @Override
        public void run() {
            if (autoPlaying && isShown()) {
                int nextItem = InfiniteLoopViewPager2.super.getCurrentItem() + 1;
                InfiniteLoopViewPager2.this.setCurrentItem(nextItem, true);
            }
            if (autoPlaying) {
                scheduleNext();
            }
        }
    }
}
