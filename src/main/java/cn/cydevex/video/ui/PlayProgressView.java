/*
 * Draws a horizontal seek bar and lets the user drag its thumb to pick a position as a fraction
 * from 0 to 1. setProgress stores the fraction shown while idle. A touch that lands near the thumb
 * switches onDraw to a separate drag fraction, which ACTION_MOVE updates and clamps. The listener
 * hears each move and gets the final fraction on release. Half the thumb's width is kept free at
 * each end, so the thumb's center always lines up with the end of the played section.
 */
package cn.cydevex.video.ui;

import res.ColorResources;
import res.DrawableResources;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.util.AppContextHolder;

import cn.cydevex.util.DeviceUtils;

public class PlayProgressView extends View {

    /**
     * Fixed height used by onMeasure. It is converted from 30 dp once, when the class loads,
     * through the application context rather than the view's own context.
     */
    private static final int PROGRESS_HEIGHT = DeviceUtils.dpToPx(30, AppContextHolder.getAppContext());
    /**
     * When false, onTouchEvent consumes every event without starting or moving a drag.
     */
    private boolean interactive = true;
    /**
     * When true, onDraw skips the thumb and still draws both parts of the track.
     */
    private boolean thumbHidden = false;

    public PlayProgressView(Context context) {
        super(context);
        initView();
    }

    public PlayProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayProgressView(Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * onDraging fires on every ACTION_MOVE while a drag is active. onDragFinished fires once on
     * release, with the drag fraction clamped to 0..1.
     */
    public interface DragProgressListener {
        void onDraging();

        void onDragFinished(float progress);
    }

    private DragProgressListener listener;
    /**
     * Fraction drawn when no drag is active, stored unclamped by setProgress. ACTION_DOWN also
     * hit-tests against the thumb position derived from it.
     */
    private float progress = 0;

    /**
     * Fraction under the finger during a drag, clamped to 0..1 on move and on release. onDraw uses
     * it instead of progress while dragging is true.
     */
    private float dragProgress;
    private Drawable thumb;
    private BitmapDrawable track;
    private Path clipPath = new Path();
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint
            .FILTER_BITMAP_FLAG);
    private Paint paint;

    /**
     * Set by an ACTION_DOWN within 15 dp of the thumb. Cleared by ACTION_CANCEL, or by a posted
     * message after ACTION_UP.
     */
    private boolean dragging;

    /**
     * The track must be a BitmapDrawable, or the cast throws ClassCastException. Its tile mode
     * repeats horizontally, so widening its bounds in onDraw repeats the bitmap instead of
     * stretching it. The stroke width equals the track height, so the unplayed line matches the
     * played part in thickness.
     */
    private void initView() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        thumb = ContextCompat.getDrawable(getContext(), DrawableResources.progressThumb);
        if (thumb != null) {
            thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
        }

        track = (BitmapDrawable) ContextCompat.getDrawable(getContext(), DrawableResources.progressTrack);
        if (track != null) {
            track.setBounds(0, 0, track.getIntrinsicWidth(), track.getIntrinsicHeight());
            track.setTileModeX(Shader.TileMode.REPEAT);
            paint.setStrokeWidth(track.getIntrinsicHeight());
        }
    }

    private int getInvalidWidth() {
        return thumb.getIntrinsicWidth() / 2;
    }

    /**
     * Usable track length: the view width minus two half-thumb insets. Example: a 300 px view with
     * a 40 px thumb gives 260 px, so progress 0.5 ends the played part 130 px past the 20 px
     * inset.
     */
    private int getProgressWidth() {
        return getWidth() - thumb.getIntrinsicWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);

        float p = dragging ? dragProgress : progress;
        int width = (int) (getProgressWidth() * p);
        int radius = track.getIntrinsicHeight();
        canvas.save();

        // Moves the origin to the left inset and centers the track vertically, so the clip path
        // and the bounds below can start at 0,0.
        canvas.translate(getInvalidWidth(), getHeight() / 2 - track.getIntrinsicHeight() / 2);

        //clip for round corner rect
        clipPath.reset();
        clipPath.addRoundRect(0, 0, width, track.getIntrinsicHeight(), radius / 2, radius / 2, Path.Direction.CCW);
        canvas.clipPath(clipPath);
        // The bounds grow with the fraction, so the tiled bitmap fills exactly the played section,
        // inside the rounded clip.
        track.setBounds(0, 0, width, track.getIntrinsicHeight());
        track.draw(canvas);
        // Restoring here removes the clip and the translation before the unplayed line and the
        // thumb are drawn.
        canvas.restore();

        canvas.save();
        paint.setStrokeWidth(track.getIntrinsicHeight());
        paint.setColor(ContextCompat.getColor(getContext(), ColorResources.progressBackground));
        canvas.translate(getInvalidWidth() + width, getHeight() / 2);
        // The round caps reach half the stroke width past each end of this line, so the line meets
        // the played section without a square gap.
        canvas.drawLine(0, 0, getProgressWidth() - width, 0, paint);
        canvas.restore();

        canvas.save();
        if (thumb != null && !thumbHidden) {
            thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
            // With the left edge at width, the thumb's center falls at inset + width, the same x
            // where the played section ends.
            canvas.translate(width, getHeight() / 2 - thumb.getIntrinsicHeight() / 2);
            thumb.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (thumb != null) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), PROGRESS_HEIGHT);
        }
    }


    /**
     * Returns true for every event. The view therefore keeps receiving the gesture after
     * ACTION_DOWN, even when the press misses the thumb.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!interactive) {
            return true;
        }
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                int x = (int) event.getX();

                // Thumb center in view coordinates. Example: at density 2, 15 dp is 30 px; with
                // the thumb at 150, a press at x 170 starts a drag and a press at 185 does not.
                int thumbX = (int) (progress * getProgressWidth()) + getInvalidWidth();
                if (Math.abs(x - thumbX) < DeviceUtils.dpToPx(15, getContext())) {
                    dragging = true;
                    if (getWidth() != 0) {
                        // The drag starts from the current progress, so the thumb does not jump
                        // before the first move arrives.
                        dragProgress = progress;
                    }
                } else {
                    dragging = false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    int x = (int) event.getX();
                    if (getWidth() != 0) {
                        // Removes the inset, then divides by the track length. Example: x 85 with
                        // a 20 px inset and a 260 px track gives 65 / 260 = 0.25. A finger beyond
                        // either end gives a value outside 0..1, which is clamped below.
                        dragProgress = (float) (x - getInvalidWidth()) / getProgressWidth();
                    }
                    if (dragProgress > 1) {
                        dragProgress = 1;
                    }
                    if (dragProgress < 0) {
                        dragProgress = 0;
                    }
                    if (null != listener) {
                        listener.onDraging();
                    }
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    if (dragProgress > 1) {
                        dragProgress = 1;
                    }
                    if (dragProgress < 0) {
                        dragProgress = 0;
                    }

                    if (null != listener) {
                        // progress itself is left unchanged here. Once dragging clears, onDraw
                        // falls back to progress, so the bar shows the old value until setProgress
                        // is called.
                        listener.onDragFinished(dragProgress);
                    }
                }

                invalidate();

                // dragging is cleared in a posted message instead of at once, so a draw that runs
                // before that message still uses dragProgress.
                post(new Runnable() {
                    @Override
                    public void run() {
                        dragging = false;
                    }
                });
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                invalidate();
                break;
            }
        }
        return true;
    }

    public void setCanInteraction(boolean can) {
        interactive = can;
    }

    public void setOnDragProgressListener(DragProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Expects a fraction in 0..1, stored without clamping and multiplied by the track length in
     * onDraw. While a drag is active the display ignores it.
     */
    public void setProgress(float p) {
        this.progress = p;
        invalidate();
    }
}
