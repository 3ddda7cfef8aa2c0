/*
 * A linear layout manager whose smooth scrolling uses its own scroller. The scroller moves the
 * target item so its centre lines up with the centre of the list, at a fixed time per pixel.
 * smoothScrollToPosition builds a new scroller for each request.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManager extends LinearLayoutManager {
    protected ScrollSpeedLinearLayoutManager() {
        super(null);
    }

    public class SpeedSmoothScroller extends LinearSmoothScroller {

        public SpeedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the shift that makes the view's centre meet the box centre and ignores
            // snapPreference, e.g. box 0..1000 and view 1200..1400 give 500 - 1300 = -800.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // This preference is passed into calculateDtToFit, which does not use it here.
            return SNAP_TO_START;
        }
        //这里可以自己设置一个值来控制速度
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: at density 3 this is about 0.667 ms, so a 1000 px scroll
            // takes about 667 ms.
            return 2f / displayMetrics.density;
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Each call targets the given adapter position with a fresh scroller.
        SpeedSmoothScroller linearSmoothScroller = new SpeedSmoothScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
