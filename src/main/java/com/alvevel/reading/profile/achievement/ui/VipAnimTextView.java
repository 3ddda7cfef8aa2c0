/*
 * A text view that can draw a drawable over its text, shifted sideways by a stored offset and
 * clipped to a path. setBling updates that offset and triggers a redraw, so an animator driving it
 * moves the highlight across the text. When the view is detached, any animator is ended and the
 * drawable is dropped, which stops the overlay from being drawn.
 */
package com.alvevel.reading.profile.achievement.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatTextView;

public class VipAnimTextView extends AppCompatTextView {

    private BitmapDrawable blingDrawable;
    /**
     * Horizontal offset in pixels that is applied to the drawable on each draw.
     */
    private float blingX;
    private Animator animator;

    private boolean animating;

    private Path clipPath;

    public VipAnimTextView(Context context) {
        super(context);
        init();
    }

    public VipAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VipAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor, after the superclass has finished its own setup.
     */
    public void init() {
    }

    /**
     * Does nothing when no animator exists; otherwise ends it and clears the state that onDraw
     * checks, so later draws show the text only.
     */
    private void stopAnimation() {
        if (animator != null) {
            animator.end();
            animating = false;
            blingDrawable = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    /**
     * The text is drawn first so the overlay lands on top; the overlay is skipped unless an
     * animation is marked running and a drawable is present.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animating || blingDrawable == null) {
            return;
        }
        try {
            // Some canvases throw UnsupportedOperationException from clipPath; in that case the
            // overlay is drawn unclipped instead of failing.
            canvas.clipPath(clipPath);
        } catch (UnsupportedOperationException e) {
            // clipping not supported: draw without it
        }
        // Only the translation falls inside save/restore, so the offset is undone after drawing.
        canvas.save();
        canvas.translate(blingX, 0);
        blingDrawable.draw(canvas);
        canvas.restore();
    }

    @Keep
    public void setBling(float x) {
        blingX = x;
        invalidate();
    }

}
