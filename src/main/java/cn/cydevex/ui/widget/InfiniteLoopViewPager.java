/*
 * Makes a ViewPager loop by wrapping the caller's adapter in LoopPagerAdapter. Once there are two
 * or more real pages, the wrapper reports infinitePage * 2 positions and maps each position to a
 * real page modulo the real count. The pager starts at the first multiple of the count at or above
 * infinitePage. When scrolling stops past infinitePage, it jumps back one cycle without animation.
 * While auto-play runs, a posted runnable moves one page forward each interval. Auto-play stops on
 * drags, detachment and loss of window focus, and when enabled it restarts on idle, attach and
 * focus. Reflection swaps in a fixed-duration scroller, and listener callbacks carry real
 * positions.
 */
package cn.cydevex.ui.widget;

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
 * Infinite loop view pager
 */
public class InfiniteLoopViewPager extends ViewPager {

    /**
     * Half of the looping position count. The start position is aligned from here.
     */
    private int infinitePage = 100;
    private PagerAdapter adapter = null;
    private LoopPagerAdapter loopAdapter = null;
    /**
     * Receives page events with real positions, because the base listener slot holds the inner
     * listener.
     */
    private OnPageChangeListener externalPageListener = null;

    private int intervalMillis = 6000;
    private AutoPlayRunnable autoPlayTask = new AutoPlayRunnable();
    /**
     * Guards start and stop so that only one runnable is pending at a time.
     */
    private boolean autoPlaying = false;
    private boolean autoPlayEnabled = true;

    private boolean scrollSetCurrent = true;

    /**
     * Read by FixedDurationScroller on every scroll, so a change applies to the next scroll.
     */
    private int scrollDuration = 1000;

    public InfiniteLoopViewPager(Context context) {
        super(context);
        initScroller();
    }

    public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    private void initScroller() {
        // Goes to the base method because the override here only stores the listener. The inner
        // listener handles looping and forwards events.
        super.setOnPageChangeListener(new InnerPageChangeListener());
        try {
            Field mScroller;
            // Replaces ViewPager's private scroller field. If the lookup or the set fails, the
            // stack trace is printed and the default scroller and durations stay.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(getContext());
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleAutoPlay() {
        // intervalMillis is read at each post, so a new interval applies from the next schedule.
        postDelayed(autoPlayTask, intervalMillis);
    }

    private int toRealPosition(int position) {
        int count = null == adapter ? 0 : adapter.getCount();

        if (0 == count) {
            return 0;
        }

        // Example: with 3 real pages, position 100 gives 100 % 3 = 1. A count of 0 gives 0.
        return position % count;
    }

    private void startAutoPlay() {
        if (autoPlaying) {
            return;
        }

        // Needs two real pages. The removeCallbacks below leaves at most one pending task.
        if (null == adapter || adapter.getCount() < 2) {
            return;
        }

        autoPlaying = true;
        removeCallbacks(autoPlayTask);
        scheduleAutoPlay();
    }

    private void stopAutoPlay() {
        if (!autoPlaying) {
            return;
        }

        autoPlaying = false;
        removeCallbacks(autoPlayTask);
    }

    private void alignToCycleStart() {
        if (null == adapter) {
            return;
        }

        int count = adapter.getCount();
        if (0 == count) {
            return;
        } else if(1 == count) {
            setCurrentItem(0, false);
            return;
        }

        int item = infinitePage;

        // Example: with infinitePage 100 and 3 pages, the loop steps 100, 101, 102 and stops at
        // 102. That is real page 0, with about 100 positions free on either side.
        while(item % count != 0) {
            item++;
        }
        setCurrentItem(item, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Exceptions from the base touch handling are dropped, and the event is reported as
            // not handled.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's adapter, not the looping wrapper that the base class holds.
        return null == adapter ? null : loopAdapter.getWrappedAdapter();
    }

    @Override
    public int getCurrentItem() {
        int curPosition = super.getCurrentItem();

        // Looping positions are reduced to the real page. With 0 or 1 pages, the base position
        // already equals the real page.
        if (null != adapter && adapter.getCount() >= 2) {
            return toRealPosition(curPosition);
        }

        return curPosition;
    }

    void unregisterAdapterObserver() {
        // Reads ViewPager's private observer by reflection, unregisters it from the looping
        // adapter and clears the field, so the detached pager stops hearing data changes.
        if(null == super.getAdapter())return;

        try {
            Field mObserver;
            mObserver = ViewPager.class.getDeclaredField("mObserver");
            mObserver.setAccessible(true);
            DataSetObserver observer = (DataSetObserver)mObserver.get(this);

            if(null != observer) {
                super.getAdapter().unregisterDataSetObserver(observer);
            }
            mObserver.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Resumes after a detach stopped it, when auto-play is enabled.
        if(autoPlayEnabled){
            startAutoPlay();
        }

        if(null != loopAdapter) {
            // Re-registers, on the caller's adapter, the wrapper's observer that detach removed.
            loopAdapter.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removes the pending runnable so that none runs while detached.
        stopAutoPlay();

        unregisterAdapterObserver();

        if(null != loopAdapter) {
            loopAdapter.onDetachedFromWindow();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Auto-play pauses while the window lacks focus and resumes on focus when enabled.
        if(hasWindowFocus) {
            if(autoPlayEnabled) {
                Log.d("InfinitLoopViewPager", "start auto-play on window focus");
                startAutoPlay();
            }
        } else {
            Log.d("InfinitLoopViewPager", "pause auto-play on window lose focus");
            stopAutoPlay();
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {

        // The old wrapper stops observing its adapter before it is replaced, so it no longer
        // realigns this pager.
        if(null != this.loopAdapter) {
            loopAdapter.onDetachedFromWindow();
        }
        this.adapter = adapter;
        stopAutoPlay();

        if(null == adapter) {
            super.setAdapter(null);
            loopAdapter = null;
            return;
        }
        // A new wrapper is made each time, caching the adapter's current count.
        this.loopAdapter = new LoopPagerAdapter(this.adapter);
        super.setAdapter(this.loopAdapter);
        alignToCycleStart();
        if(autoPlayEnabled){
            startAutoPlay();
        }
    }

    /**
     * enable page auto-play,default is true
     */
    public void setAutoPlay(boolean enabled){
        // Only stores the flag. Playback already running continues, and the flag is read on
        // attach, window focus, idle state and adapter changes.
        this.autoPlayEnabled = enabled;
    }

    /**
     * Set the infinite page.The more page is,the ViewPager can scroll more.
     * default infinite page is 100.
     */
    public void setInfinitePage(int page) {
        // Read by the looping count and by alignment. Alignment runs in setAdapter, on data
        // changes and here when an adapter is already set.
        this.infinitePage = page;
        if (null != loopAdapter) {
            loopAdapter.notifyDataSetChanged();
            alignToCycleStart();
        }
    }

    /**
     * Set play interval.default interval is 6000 milliseconds.
     */
    public void setIntervalMillSeconds(int seconds) {
        // Used as milliseconds by postDelayed.
        this.intervalMillis = seconds;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Not passed to the base class. The inner listener forwards events to it.
        externalPageListener = listener;
    }

    /**
     * Set whether the pager jumps back by one cycle when it settles beyond
     * the infinite page. default is true.
     */
    public void setPageScrollSetCurrent(boolean isSetCurrent) {
        // When off, the pager is not moved back by a cycle and can run toward the end of the
        // looping range.
        this.scrollSetCurrent = isSetCurrent;
    }

    /**
     * Applies to every settle animation started through the scroller, whatever duration the pager
     * requests.
     */
    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }

    private class AutoPlayRunnable implements Runnable {

        @Override
        public void run() {
            // isShown skips the move while the view or an ancestor is hidden. autoPlaying stays
            // true, so the task keeps rescheduling.
            if (autoPlaying && isShown()) {
                int nextItem = InfiniteLoopViewPager.super.getCurrentItem() + 1;
                // Starting the smooth scroll puts the pager in the settling state, whose listener
                // stops auto-play. The reschedule below is then skipped, and the next post comes
                // when the scroll goes idle, so the interval counts from the end of each scroll.
                setCurrentItem(nextItem, true);
            }

            if (autoPlaying) {
                scheduleAutoPlay();
            }
        }
    }

    private class FixedDurationScroller extends Scroller {

        FixedDurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The given duration is replaced by scrollDuration, so flings and setCurrentItem
            // animations all last the same time.
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

    }

    private class InnerPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

            // Any drag or settle, including auto-play's own, stops auto-play and removes its
            // pending runnable.
            if (state == ViewPager.SCROLL_STATE_DRAGGING ||
                    state == ViewPager.SCROLL_STATE_SETTLING) {

                stopAutoPlay();

            } else if (state == ViewPager.SCROLL_STATE_IDLE) {

                // align to scroll start or end.
                int curPosition = InfiniteLoopViewPager.super.getCurrentItem();
                // Example: with infinitePage 100 and 3 pages, idle at 103 moves to 100, the same
                // real page 1. Positions at or below infinitePage are left alone.
                if (curPosition > infinitePage && scrollSetCurrent) {
                    int count = adapter.getCount();
                    setCurrentItem(curPosition - count, false);
                }

                // restart auto-play.
                if(autoPlayEnabled) {
                    startAutoPlay();
                }
            }

            // Forwarded after the looping handling, with the raw state.
            if (null != externalPageListener) {
                externalPageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (null != externalPageListener) {
                // The position is reduced to the real page. The offset and pixels pass unchanged.
                externalPageListener.onPageScrolled(toRealPosition(position), positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (null != externalPageListener) {
                externalPageListener.onPageSelected(toRealPosition(position));
            }
        }
    }

    /**
     * Presents the caller's adapter as a long looping list. Positions are mapped modulo realCount
     * before each call is delegated, and AdapterDataObserver keeps realCount current.
     */
    private class LoopPagerAdapter extends PagerAdapter {

        private PagerAdapter wrappedAdapter = null;
        /**
         * Cached count of real pages. A value of 0 guards the modulo operations below.
         */
        private int realCount = 0;

        class AdapterDataObserver extends DataSetObserver {
            @Override
            public void onChanged() {
                // Refreshes the cached count before notifying, so the base pager reads the new
                // looping count.
                realCount = wrappedAdapter.getCount();
                notifyDataSetChanged();

                // align to start.
                alignToCycleStart();

                if(autoPlayEnabled && !autoPlaying) {
                    // start play.
                    startAutoPlay();
                }
            }

            @Override
            public void onInvalidated() {
                // Same as onChanged, except that it does not restart auto-play.
                realCount = wrappedAdapter.getCount();
                notifyDataSetChanged();

                // align to start.
                alignToCycleStart();
            }
        }

        LoopPagerAdapter(PagerAdapter adapter){
            wrappedAdapter = adapter;
            realCount = wrappedAdapter.getCount();
            adapterObserver = new AdapterDataObserver();

            // Registered at construction. onDetachedFromWindow and onAttachedToWindow below remove
            // it and restore it.
            wrappedAdapter.registerDataSetObserver(adapterObserver);
        }

        public PagerAdapter getWrappedAdapter() {
            return wrappedAdapter;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            wrappedAdapter.startUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each data change destroy and recreate every live page, since
            // looping positions do not map to stable items.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // With no real pages nothing can be made, so null is returned.
            if(0 == realCount) {
                return null;
            }

            int itemPosition = position % realCount;

            return wrappedAdapter.instantiateItem(container, itemPosition);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            if(0 == realCount) {
                return;
            }

            int itemPosition = position % realCount;
            wrappedAdapter.destroyItem(container, itemPosition, object);
        }

        @Override
        public float getPageWidth(int position) {
            // With no pages the position is passed as is, avoiding a modulo by zero.
            return wrappedAdapter.getPageWidth(0 == realCount ? position : position % realCount);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            wrappedAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return wrappedAdapter.isViewFromObject(view, object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            wrappedAdapter.restoreState(state, loader);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return wrappedAdapter.getPageTitle(0 == realCount ? position : position % realCount);
        }

        @Override
        public Parcelable saveState() {
            return wrappedAdapter.saveState();
        }

        @Override
        public int getCount() {
            if(realCount < 2) {
                // neither empty nor single-sized adapter can loop.
                return realCount;
            }

            // Example: the default of 100 gives 200 positions, with alignment near the middle.
            return infinitePage * 2;
        }

        /**
         * Null while detached, which tells onAttachedToWindow to register a new observer.
         */
        private AdapterDataObserver adapterObserver;

        protected void onAttachedToWindow() {
            if (null != wrappedAdapter) {
                if (null == adapterObserver) {
                    adapterObserver = new AdapterDataObserver();
                    wrappedAdapter.registerDataSetObserver(adapterObserver);
                    // If the count changed while detached, onChanged is replayed to refresh the
                    // count, realign and restart auto-play.
                    if (wrappedAdapter.getCount() != realCount) {
                        adapterObserver.onChanged();
                    }
                }
            }
        }

        protected void onDetachedFromWindow() {
            if (null != wrappedAdapter && null != adapterObserver) {
                wrappedAdapter.unregisterDataSetObserver(adapterObserver);
                adapterObserver = null;
            }
        }
    }
}
