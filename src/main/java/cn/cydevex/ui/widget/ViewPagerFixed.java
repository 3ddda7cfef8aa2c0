/*
 * A ViewPager that absorbs exceptions thrown from its touch handling and uses its own Scroller, so
 * page scroll durations can be scaled, capped or fixed. initScroller uses reflection to replace
 * ViewPager's private mScroller with a FixedDurationScroller built on ViewPager's own
 * interpolator. Both setCurrentItem overrides switch that scroller to the custom duration only for
 * the span of the call.
 */
package cn.cydevex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import app.util.Logger2;

import java.lang.reflect.Field;

/**
 * 修复了ViewPager的一个崩溃问题，同时限制了Scroll动画的最长时长，并且可以定制scroll的duration
 */
public class ViewPagerFixed extends ViewPager {
    private FixedDurationScroller scroller = null;
    public ViewPagerFixed(Context context) {
        super(context);
        initScroller();
    }

    /**
     * If a field cannot be read or set, the error is logged and scroller stays null; the methods
     * below check for null and then leave ViewPager's own timing.
     */
    private void initScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
             scroller = new FixedDurationScroller(getContext(), (Interpolator) sInterpolator.get(null));
            mScroller.set(this,scroller);
        } catch (Exception e) {
            Logger2.error("cannot get scroller: "+e.getMessage());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception from the normal dispatch is dropped, and the event is reported as not
        // handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static final int DEFAULT_SCROLL_MODE = FixedDurationScroller.DEFAULT_MODE;

    private int customizeDuration = DEFAULT_SCROLL_MODE;
    @Override
    public void setCurrentItem(int item)
    {
        // The custom duration applies only to scrolls started during this call; the mode goes back
        // to default right after.
        if( customizeDuration!= DEFAULT_SCROLL_MODE && scroller!= null)
            scroller.setMode(customizeDuration);
        super.setCurrentItem( item);
        if( scroller!= null)
            scroller.setMode(FixedDurationScroller.DEFAULT_MODE );
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll)
    {
        if( customizeDuration!= DEFAULT_SCROLL_MODE && scroller!= null)
            scroller.setMode(customizeDuration);
        super.setCurrentItem( item,smoothScroll);
        if( scroller!= null)
            scroller.setMode(FixedDurationScroller.DEFAULT_MODE );
    }

    /**
     * Passing DEFAULT_SCROLL_MODE turns the custom duration off.
     */
    public void setCustomizeScrollDuration(int duration )
    {
        customizeDuration = duration ;
    }

    /**
     * The factor scales durations only while the scroller is in default mode.
     */
    public void setScrollDurationFactor( int factor )
    {
        if( scroller!= null)
            scroller.setDurationFactor(factor);
    }

    private static class FixedDurationScroller extends Scroller
    {
        FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        private int mode = DEFAULT_MODE ;
        public void setMode(int mode)
        {
            this.mode = mode ;
        }

        private double durationFactor = 1 ;

        public void setDurationFactor( double factor )
        {
            durationFactor = factor ;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // In default mode the requested duration is scaled and capped at DEFAULT_DURATION: 600
            // ms with factor 3 gives 1800, which becomes 1300. Any other mode value is itself used
            // as the duration in milliseconds.
            if (mode == DEFAULT_MODE)
                super.startScroll(startX, startY, dx, dy, (int)(duration*durationFactor) > DEFAULT_DURATION ? DEFAULT_DURATION : (int)(duration*durationFactor));
            else
                super.startScroll(startX, startY, dx, dy, mode);
        }

        public static int DEFAULT_DURATION = 1300;
        public static int DEFAULT_MODE;
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

}
