/*
 * A custom seek bar: onDraw draws the played part and the rest of the track on one horizontal
 * line, a thumb at the boundary, and, while loading, a spinner that is redrawn every 60 ms until
 * loading ends. A touch near the thumb starts a drag; while dragging, a clamped drag ratio is
 * drawn in place of the set progress, and the listener hears of each move and of the final ratio
 * on release. setProgress, setIsLoading and setConfig feed the state that onDraw reads.
 */
package com.obvalia.daltenix.playlist.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.core.ColorIds;
import app.core.DrawableIds;

import app.util.AppContextHolder;

import cn.cydevex.util.DeviceUtils;

public class PlayProgressView extends View {

    public interface OnDragProgressListener {
        void onDraging();

        void onProgressReleased(float progress);
    }

    public static class ProgressViewConfig {
        public Drawable drawable;
        public int color;
    }

    /**
     * Computed once when the class loads, from the app context; the padding leaves room for the
     * stroke plus 2 dp at each end, so at a density of 2 the stroke is about 16 px and the padding
     * about 20 px.
     */
    private static final int strokeWidth = DeviceUtils.dpToPx(8, AppContextHolder.getAppContext());
    private static final int horizontalPadding = strokeWidth + DeviceUtils.dpToPx(2, AppContextHolder.getAppContext());
    private static final int minHeight = DeviceUtils.dpToPx(30, AppContextHolder.getAppContext());

    /**
     * A ratio from 0 to 1 of the padded track; dragProgress replaces it in onDraw while a drag is
     * in progress.
     */
    private float progress = .0F;
    private float dragProgress;
    private Paint paint;
    private int progressColor;
    private Drawable thumbDrawable;

    private OnDragProgressListener dragListener;
    private boolean dragging;
    private boolean canInteract = true;

    private boolean loading;
    private Drawable loadingDrawable;
    /**
     * Grows by 30 degrees on each loading frame and is reset to 0 by setIsLoading.
     */
    private long rotationAngle;
    private Runnable redrawTask;
    private boolean thumbHidden = false;

    public PlayProgressView(Context context) {
        super(context);
        initView();
    }

    public PlayProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);

        thumbDrawable = ContextCompat.getDrawable(getContext(), DrawableIds.progressThumb);
        if (null != thumbDrawable) {
            thumbDrawable.setBounds(0, 0, thumbDrawable.getIntrinsicWidth(), thumbDrawable.getIntrinsicHeight());
        }

        loadingDrawable = ContextCompat.getDrawable(getContext(), DrawableIds.progressLoading);
        if (null != loadingDrawable) {
            loadingDrawable.setBounds(0, 0, loadingDrawable.getIntrinsicWidth(), loadingDrawable.getIntrinsicHeight());
        }

        // Only invalidates; onDraw posts it to schedule the next spinner frame.
        redrawTask = new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        };

        progressColor = ContextCompat.getColor(getContext(), ColorIds.progressPlayed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float progress = dragging ? this.dragProgress : this.progress;
        // The track is the width minus padding at both ends: width 420, padding 20 and progress
        // 0.25 give (420 - 40) * 0.25 = 95 px played.
        int progressWidth = (int) ((getWidth() - horizontalPadding * 2) * progress);

        paint.setColor(progressColor);
        // The origin moves to the left end of the track at mid-height, and the second translate
        // moves it to the end of the played part, so the remaining line and the thumb are drawn
        // from that point.
        canvas.translate(horizontalPadding, canvas.getHeight() / 2);
        canvas.drawLine(0, 0, progressWidth, 0, paint);

        paint.setColor(ContextCompat.getColor(getContext(), ColorIds.progressBackground));
        canvas.translate(progressWidth, 0);
        canvas.drawLine(0, 0, getWidth() - horizontalPadding * 2 - progressWidth, 0, paint);

        if (!thumbHidden) {
            // From the boundary point, the thumb is shifted left by the padding and up by half its
            // height.
            canvas.translate(-horizontalPadding, -thumbDrawable.getIntrinsicHeight() / 2);

            if (null != thumbDrawable) {
                thumbDrawable.draw(canvas);
            }
        }

        if (loading) {
            // The spinner is drawn after the earlier translations, offset 3 dp from the origin
            // they leave and turning about a point 7 dp in; at 30 degrees every 60 ms, a full turn
            // takes 12 frames, about 720 ms.
            canvas.translate(DeviceUtils.dpToPx(3, getContext()), DeviceUtils.dpToPx(3, getContext()));
            canvas.rotate(rotationAngle, DeviceUtils.dpToPx(7, getContext()), DeviceUtils.dpToPx(7, getContext()));

            rotationAngle += 30;
            if (null != loadingDrawable) {
                loadingDrawable.draw(canvas);
            }

            // Removing before posting keeps at most one redraw pending; when loading is off, the
            // pending redraw is removed and the loop stops.
            removeCallbacks(redrawTask);
            postDelayed(redrawTask, 60L);
        } else {
            removeCallbacks(redrawTask);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (null != thumbDrawable) {
            // The width is taken from the spec as given; the height is the largest of minHeight,
            // the thumb height and the stroke width.
            setMeasuredDimension(
                    MeasureSpec.getSize(widthMeasureSpec),
                    Math.max(minHeight, Math.max(thumbDrawable.getIntrinsicHeight(), strokeWidth))
            );
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canInteract) {
            // Touches are still consumed when interaction is off, so they do not pass to views
            // underneath.
            return true;
        }

        int x;
        int currentX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = (int) event.getX();
                // The hit test uses the padded track, where the thumb is drawn. A touch within 15dp of
                // that point starts a drag.
                currentX = horizontalPadding + (int) ((getWidth() - horizontalPadding * 2) * progress);
                // A drag starts only near the thumb: with width 420, padding 20 and progress 0.5
                // the thumb is at x 210, so a touch at 200 starts a drag as long as 15 dp is more
                // than 10 px.
                if (Math.abs(x - currentX) < DeviceUtils.dpToPx(15, getContext())) {
                    dragging = true;
                    if (getWidth() != 0) {
                        dragProgress = progress;
                    }
                } else {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    x = (int) event.getX();
                    if (getWidth() != 0) {
                        // Maps x back onto the track and clamps it to 0..1: with width 420 and
                        // padding 20, x 10 gives -10/380, which is clamped to 0.
                        dragProgress = (float) (x - horizontalPadding) / (float) (getWidth() - horizontalPadding * 2);

                        if (dragProgress < 0) {
                            dragProgress = 0;
                        }
                        if (dragProgress > 1) {
                            dragProgress = 1;
                        }
                    }

                    if (null != dragListener) {
                        dragListener.onDraging();
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release is reported only for a drag that began near the thumb; a tap elsewhere
                // reports nothing.
                if (dragging && null != dragListener) {
                    dragListener.onProgressReleased(dragProgress);
                }

                invalidate();
                // The drag flag is cleared in a later message rather than at once, so the redraw
                // requested just above can still show the released position instead of the older
                // progress.
                post(new Runnable() {
                    @Override
                    public void run() {
                        dragging = false;
                    }
                });
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the drag without reporting a position.
                dragging = false;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Set whether user can interact with progress bar
     */
    public void setCanInteraction(boolean canInteraction) {
        this.canInteract = canInteraction;
    }

    public void setConfig(ProgressViewConfig config) {
        // A color of 0 counts as not set, so the default played color stays.
        if (config.color != 0) {
            progressColor = config.color;
        }

        if (null != config.drawable) {
            thumbDrawable = config.drawable;
            thumbDrawable.setBounds(0, 0, thumbDrawable.getIntrinsicWidth(), thumbDrawable.getIntrinsicHeight());
        }
    }

    /**
     * Set whether progress bar is in loading state
     */
    public void setIsLoading(boolean isLoading) {
        this.loading = isLoading;
        // The spinner restarts from 0 degrees each time the state is set.
        this.rotationAngle = 0L;
        invalidate();
    }

    /**
     * Set listener for drag progress event
     * @param listener Progress drag listener
     */
    public void setOnDragProgressListener(OnDragProgressListener listener) {
        this.dragListener = listener;
    }

    /**
     * Set current progress
     * @param progress Progress ratio
     */
    public void setProgress(float progress) {
        // The value is not clamped; onDraw multiplies it into the track width as given.
        this.progress = progress;
        invalidate();
    }
}
