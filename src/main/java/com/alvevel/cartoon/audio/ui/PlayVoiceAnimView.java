/*
 * Draws note images that rise through a fixed 100 by 200 dp view while playback runs. start() runs
 * a repeating 5500 ms linear animator that calls setNote with the milliseconds elapsed in each
 * cycle. setNote spawns one NoteSprite per quarter of the cycle, in a fixed first-to-fourth order
 * tracked by noteState. Each sprite runs its own 6000 ms animator along a curved path that updates
 * its position, alpha and scale, and it removes itself from the shared sprites list when done.
 * onDraw paints whatever that list holds, and stop(), also run on detach, ends everything and
 * resets the order.
 */
package com.alvevel.cartoon.audio.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.util.AppContextHolder;
import app.util.DrawableRes2;
import cn.cydevex.util.DeviceUtils;
import com.alvevel.business.app.AppHolder;

import java.util.ArrayList;

public class PlayVoiceAnimView extends View {

    private final int viewWidth = DeviceUtils.dpToPx(100.0F, AppContextHolder.getAppContext());
    private final int viewHeight = DeviceUtils.dpToPx(200.0F, AppContextHolder.getAppContext());

    private final int loopDuration = 5500;
    /**
     * A sprite lives longer than one loop, so a sprite from one cycle is still fading when the
     * next cycle's first sprite starts.
     */
    private final int spriteDuration = 6000;

    private ValueAnimator animator;

    /**
     * Holds the image spawned last; starting at 4 lets the first window of a cycle spawn the first
     * image.
     */
    private int noteState = 4;

    /**
     * Each sprite is added in setNote and removes itself when its animator ends; onDraw iterates
     * this list.
     */
    private ArrayList<NoteSprite> sprites = new ArrayList<>();

    private class NoteSprite {
        private Bitmap bitmap;
        private Matrix matrix;
        private ValueAnimator animator;
        private Paint paint;
        private int alpha;
        private float scale;
        private int x;
        private int y;
        private SpriteListener listener;

        NoteSprite(int resid) {
            bitmap = AppHolder.getInstance().getImageLoader().getBitmap(getContext(), resid);
            // The start value puts the bitmap's left edge at (viewWidth + width) / 2 on the bottom
            // edge, just below the visible area, and the end value centers it at the top. For
            // example, a 40 px bitmap in a 300 px view moves from x 170 to x 130, and the two
            // points at 2/5 of the height go to BezierPointEvaluator.
            ValueAnimator animator = ValueAnimator.ofObject(new BezierPointEvaluator(new Point(0, viewHeight * 2 / 5), new Point(viewWidth, viewHeight * 2 / 5)),
                    new Point((viewWidth + bitmap.getWidth()) / 2, viewHeight),
                    new Point((viewWidth - bitmap.getWidth()) / 2, 0));
            animator.setDuration(spriteDuration);
            this.animator = animator;

            Paint paint = new Paint();
            this.paint = paint;

            matrix = new Matrix();
        }

        /**
         * end() runs onAnimationEnd at once, which reports to the listener and so removes this
         * sprite from sprites. Once a sprite has finished on its own, animator is null and this
         * does nothing.
         */
        public void dismiss() {
            if (animator != null) {
                animator.end();
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        public void draw(Canvas canvas) {
            // Skips sprites whose bitmap was recycled by dismiss; the matrix scales about the
            // bitmap's center, so growth stays centered on the drawn image.
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.save();
                canvas.translate(x, y);
                paint.setAlpha(alpha);

                matrix.setScale(scale, scale, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

                canvas.drawBitmap(bitmap, matrix, paint);
                canvas.restore();
            }
        }

        public void start(SpriteListener listener) {
            this.listener = listener;

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Point point = (Point) animation.getAnimatedValue();
                    x = point.x;
                    y = point.y;
                    // fade and grow in during the first half, fade out during the second
                    if (animation.getAnimatedFraction() <= 0.5) {
                        // At fraction 0.25 this gives alpha 127 and scale 0.5; both peak at 255
                        // and 1 at fraction 0.5.
                        alpha = (int) (2 * animator.getAnimatedFraction() * 255);
                        scale = 2 * animator.getAnimatedFraction();
                    } else {
                        // At fraction 0.75 alpha is back to 127 while scale stays 1; alpha reaches
                        // 0 at the end.
                        alpha = (int) ((1 - animator.getAnimatedFraction()) * 2 * 255);
                        scale = 1;
                    }
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener is cleared after one call so the end is reported once, and
                    // nulling animator makes any later dismiss a no-op.
                    if (PlayVoiceAnimView.NoteSprite.this.listener != null) {
                        PlayVoiceAnimView.NoteSprite.this.listener.onEnd(PlayVoiceAnimView.NoteSprite.this);
                        PlayVoiceAnimView.NoteSprite.this.listener = null;
                        animator = null;
                    }
                }
            });

            animator.start();
        }
    }

    private interface SpriteListener {
        void onEnd(NoteSprite sprite);
    }

    public PlayVoiceAnimView(Context context) {
        super(context);
    }

    public PlayVoiceAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayVoiceAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayVoiceAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void start() {
        // Only one loop may run; a second start while running is ignored.
        if (animator != null) {
            return;
        }

        // ObjectAnimator sets the note property through setNote, so with linear timing the value
        // equals the elapsed milliseconds of the current cycle.
        animator = ObjectAnimator.ofInt(this, "note", 0, loopDuration);
        animator.setDuration(loopDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.end();
            animator = null;
        }

        // Iterates a copy because each dismiss triggers an end callback that removes the sprite
        // from sprites during the loop.
        for (NoteSprite sprite : new ArrayList<>(sprites)) {
            sprite.dismiss();
        }

        sprites.clear();
        // Resetting to 4 makes the next start begin again with the first image.
        noteState = 4;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (NoteSprite sprite : sprites) {
            sprite.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs, because the sprite path is built from viewWidth and
        // viewHeight.
        setMeasuredDimension(viewWidth, viewHeight);

    }

    @Keep
    public void setNote(int note) {
        NoteSprite sprite = null;

        // Each 1375 ms quarter spawns its image only if the previous image was the one before it,
        // so many frames in one window give one sprite. For example, note 1400 with noteState 1
        // spawns the second image and sets state 2, and a later frame at 1416 matches nothing. A
        // window that gets no frame leaves the state waiting until that window comes round again.
        if (note > 0 && note <= 1375 && noteState == 4) {
            sprite = new NoteSprite(DrawableRes2.noteFirst);
            noteState = 1;

        } else if (note > 1375 && note <= 2750 && noteState == 1) {
            sprite = new NoteSprite(DrawableRes2.noteSecond);
            noteState = 2;

        } else if (note > 2750 && note <= 4125 && noteState == 2) {
            sprite = new NoteSprite(DrawableRes2.noteThird);
            noteState = 3;

        } else if (note > 4125 && noteState == 3) {
            sprite = new NoteSprite(DrawableRes2.noteFourth);
            noteState = 4;

        }

        if (sprite != null) {
            sprites.add(sprite);

            sprite.start(new SpriteListener() {
                @Override
                public void onEnd(NoteSprite sprite) {
                    sprites.remove(sprite);
                }
            });
        }

        // Redraws on every frame so that sprites moved by their own animators are repainted.
        invalidate();
    }
}
