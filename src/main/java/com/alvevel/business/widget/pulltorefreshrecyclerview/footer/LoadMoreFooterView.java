/*
 * Footer shown under the list while more pages load. The constructor inflates the loading layout
 * into the footer itself, finds the image, error and end views, and starts in GONE. Each setStatus
 * call stores the status and reapplies the visibility of every child. LOADING starts a frame
 * animation: a runnable shows the next of nine drawables and posts itself again after 100 ms.
 * Every other status removes that runnable, which stops the animation.
 */
package com.alvevel.business.widget.pulltorefreshrecyclerview.footer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;

public class LoadMoreFooterView extends FrameLayout {


    /**
     * Each value maps to one set of child visibilities in updateViews.
     */
    public enum Status{
        GONE,
        LOADING,
        ERROR,
        THE_END
    }

    public interface RetryListener{

    }

    private LoadMoreFooterView.Status status;

    private ImageView loadingImage;
    private View loadingView;
    private View endView;
    private View errorView;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Because the layout is attached to this view, inflate returns the footer itself, so
        // loadingView is this FrameLayout and hiding it hides the whole footer.
        loadingView = LayoutInflater.from(context).inflate(LayoutIds.layout_loading,this,true);
        loadingImage = findViewById(ViewIds.image_loading);
        errorView = findViewById(ViewIds.loading_error);
        endView = findViewById(ViewIds.loading_end);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // retry is not wired up; clicking the error view does nothing
            }
        });
        // Sets the initial visibilities and makes sure no animation is pending when the footer
        // first appears.
        setStatus(LoadMoreFooterView.Status.GONE);
    }

    // the listener is ignored
    public void setOnRetryListener(RetryListener listener) {
    }

    public LoadMoreFooterView.Status getStatus() {
        return status;
    }

    /**
     * The views are reapplied even when the status does not change; setting LOADING again restarts
     * the 100 ms delay before the next frame.
     */
    public void setStatus(LoadMoreFooterView.Status status) {
        this.status = status;
        updateViews();
    }

    private void updateViews() {
        switch (status) {
            case GONE: {
                // GONE keeps the footer itself visible, so it still takes its height, while all of
                // its children are hidden.
                loadingView.setVisibility(View.VISIBLE);
                loadingImage.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                endView.setVisibility(View.GONE);
                stopSpinner();
                break;
            }
            case LOADING: {
                loadingView.setVisibility(View.VISIBLE);
                loadingImage.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                endView.setVisibility(View.GONE);
                startSpinner();
                break;
            }
            case THE_END: {
                // THE_END hides loadingView, which is the footer itself, so nothing of the footer
                // shows.
                loadingView.setVisibility(View.GONE);
                loadingImage.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                endView.setVisibility(View.GONE);
                stopSpinner();
                break;
            }
            case ERROR: {
                loadingView.setVisibility(View.VISIBLE);
                loadingImage.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                endView.setVisibility(View.GONE);
                stopSpinner();
                break;
            }
        }
    }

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
    /**
     * Holds the index of the frame last shown. It is not reset on stop, so a restarted animation
     * continues from where it paused.
     */
    private int resourceIndex = 0;

    /**
     * The runnable reschedules itself every 100 ms, about ten frames a second, until stopSpinner
     * removes it.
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
        // Removing any pending run first keeps a single chain of callbacks, so repeated starts do
        // not speed up the animation.
        removeCallbacks(spinnerRunnable);
        postDelayed(spinnerRunnable, 100);
    }

    private int getResourceId() {
        // The index is advanced before it is read, with wraparound. Example: at index 8 the
        // increment gives 9, which is not below length 9, so it returns to 0 and frame_1 is shown.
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
     * Any failure returns null, which clears the image for that frame only; the next tick tries
     * the next frame.
     */
    public Drawable loadDrawable(Context context, int id) {
        try {
            return context.getResources().getDrawable(id, null);
        } catch (Throwable ignore) {
            return null;
        }
    }
}
