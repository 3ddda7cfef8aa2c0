/*
 * Refresh header that shows a frame animation while the list refreshes. The constructor inflates
 * the header layout into this view and finds the image. onMove, onStart and onComplete set the
 * image background to the first frame. onRelease and onRefresh start the animation; onReset stops
 * it and resets the background. The animation draws through setImageDrawable, which sits on top of
 * the background, and advances through nine drawables every 100 ms.
 */
package com.alvevel.business.widget.pulltorefreshrecyclerview.header;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import pulltorefresh.RefreshHeader;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;

public class BYRefreshHeaderView extends FrameLayout implements RefreshHeader {

    private ImageView loadingImage;

    public BYRefreshHeaderView(Context context) {
        this(context, null);
    }

    public BYRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BYRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view makes the layout's children direct content of the header, so
        // findViewById can find the image.
        inflate(context, LayoutIds.layout_refresh_header_view,this);
        loadingImage = (ImageView) findViewById(ViewIds.image_refresh);
    }

    @Override
    public void onMove(boolean released, boolean automatic, int offset) {
        Log.i("BYRefreshHeaderView","onMove");
        // This runs on every drag movement and sets the background to the first frame each time.
        loadingImage.setBackgroundResource(DrawableIds.loading_frame_1);
    }

    private int state;
    @Override
    public void onStart(boolean automatic, int state, int offset) {
        this.state = state;
        loadingImage.setBackgroundResource(DrawableIds.loading_frame_1);
    }

    @Override
    public void onRefresh() {
        Log.i("BYRefreshHeaderView","onRefresh");
        // Both release and refresh call startSpinner, which removes any pending run first, so one
        // refresh cycle keeps a single animation chain.
        startSpinner();
    }

    @Override
    public void onRelease() {
        Log.i("BYRefreshHeaderView","onRelease");
        startSpinner();
    }

    @Override
    public void onReset() {
        Log.i("BYRefreshHeaderView","onReset");
        // The animation is stopped before the background is reset, so no frame posted earlier runs
        // after the reset.
        stopSpinner();
        loadingImage.setBackgroundResource(DrawableIds.loading_frame_1);
    }


    @Override
    public void onComplete() {
        Log.i("BYRefreshHeaderView","onComplete");
        loadingImage.setBackgroundResource(DrawableIds.loading_frame_1);
    }

    /**
     * The header uses the same nine frames as the load-more footer.
     */
    private int[] resourceIds = {
            DrawableIds.loading_frame_1,
            DrawableIds.loading_frame_2,
            DrawableIds.loading_frame_3,
            DrawableIds.loading_frame_4,
            DrawableIds.loading_frame_5,
            DrawableIds.loading_frame_6,
            DrawableIds.loading_frame_7,
            DrawableIds.loading_frame_8,
            DrawableIds.loading_frame_9
    };
    private int resourceIndex = 0;

    /**
     * The runnable posts itself again every 100 ms until stopSpinner removes it.
     */
    private Runnable spinnerRunnable = new Runnable() {
        @Override
        public void run() {
            Drawable drawable = loadDrawable(getContext(), getResourceId());
            loadingImage.setImageDrawable(drawable);
            postDelayed(spinnerRunnable, 100);
        }
    };

    private void startSpinner() {
        removeCallbacks(spinnerRunnable);
        postDelayed(spinnerRunnable, 100);
    }

    private int getResourceId() {
        // The index is advanced before it is read and wraps from 9 back to 0, so index 8 is
        // followed by frame_1.
        resourceIndex++;
        if (resourceIndex >= resourceIds.length) {
            resourceIndex = 0;
        }
        return resourceIds[resourceIndex];
    }

    private void stopSpinner() {
        removeCallbacks(spinnerRunnable);
    }

    /**
     * Any failure to load a frame returns null, which clears the image until the next tick.
     */
    public Drawable loadDrawable(Context context, int id) {
        try {
            return context.getResources().getDrawable(id, null);
        } catch (Throwable ignore) {
            return null;
        }
    }
}
