/*
 * ViewPager whose swipe paging is off by default. While noScroll is true it neither intercepts nor
 * handles touches, so its children get the gestures and pages change only through setCurrentItem.
 * setNoScroll(false) restores the parent class's normal drag paging.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.widget.ViewPagerFixed;

public class NoScrollViewPager extends ViewPagerFixed {
    /**
     * Starts true, so a new pager cannot be swiped until setNoScroll(false) is called.
     */
    private boolean noScroll = true;
    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /** * 是否可以左右滑动标志 */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, so the pager does not drag pages.
        if (noScroll)//不可以左右滑动，拦截GestureDetector
            return false;
        else
            return super.onTouchEvent(event);
    } @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting lets child views keep the whole gesture, including horizontal moves.
        if (noScroll)//不拦截pageView的子view(ListView,gridView)的触屏事件
            return false;
        else
            return super.onInterceptTouchEvent(event);
    }
}
