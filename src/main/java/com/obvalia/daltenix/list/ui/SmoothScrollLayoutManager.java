/*
 * Linear layout manager whose smooth scrolls run at 150 ms per inch of travel. scrollToItem reuses
 * one scroller that centers the target, while smoothScrollToPosition builds a fresh scroller at
 * the same speed with the default alignment.
 */
package com.obvalia.daltenix.list.ui;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends LinearLayoutManager {
    LinearSmoothScroller smoothScroller;

    public SmoothScrollLayoutManager(Context context) {
        super(context);
        smoothScroller = new LinearSmoothScroller(context) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // densityDpi is pixels per inch, so this gives milliseconds per pixel: at 480 dpi
                // each pixel takes 0.3125 ms, and 960 px take about 300 ms.
                return 150f / displayMetrics.densityDpi;
            }

            // scrolls so that the target view ends up centered in the box
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // A box from 0 to 1000 and a view from 100 to 300 give 500 - 200 = 300, which
                // moves the view's center onto the box's center; integer division drops odd half
                // pixels.
                return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
    }

    public void scrollToItem(int position) {
        // The same scroller is retargeted on each call.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return 150f / displayMetrics.densityDpi;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
