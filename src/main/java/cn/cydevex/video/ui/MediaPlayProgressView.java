/*
 * A seek bar that reports drag-and-drop events to a PlayProgressView.DragProgressListener and
 * accepts progress as a fraction from 0 to 1, which it scales to a value out of 100.
 */
package cn.cydevex.video.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

public class MediaPlayProgressView extends AppCompatSeekBar {

    private PlayProgressView.DragProgressListener progressListener;

    public MediaPlayProgressView(Context context) {
        super(context);
        initDragListener();
    }

    public MediaPlayProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragListener();
    }

    public MediaPlayProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragListener();
    }


    /**
     * onDraging fires for every drag event, including the end event. ACTION_DRAG_ENDED also
     * reports onDragFinished with progress divided by max, so 40 of 100 gives 0.4.
     */
    private void initDragListener() {
        setOnDragListener(new OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (progressListener != null) {
                    progressListener.onDraging();
                }

                if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {

                    if (progressListener != null) {
                        progressListener.onDragFinished(getProgress() / (float) getMax());

                    }

                }
                // Returns false for every drag event.
                return false;
            }
        });

    }

    public void setOnDragProgressListener(PlayProgressView.DragProgressListener progressListener){
        this.progressListener = progressListener;
    }


    /**
     * Overloads the int setProgress and truncates progress times 100, so 0.376 becomes 37.
     */
    public void setProgress(float progress) {
        super.setProgress((int) (progress * 100));
    }


}
