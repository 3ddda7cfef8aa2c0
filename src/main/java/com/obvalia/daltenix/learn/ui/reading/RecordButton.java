/*
 * Draws a round record button: an idle mic icon with a pulsing glow behind it, or, while
 * recording, a recording icon flanked by seven mirrored pairs of vertical level bars. Attachment
 * state gates the animation: startBreath and refresh do nothing until onAttachedToWindow clears
 * detached, and detaching stops the animator. onMeasure rescales bar stroke, gap and offset to the
 * measured width before onDraw uses them. The breath animator drives redrawing through setBreath.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import cn.cydevex.util.DeviceUtils;

import app.util.AppContextHolder;

import app.core.DrawableIds;

public class RecordButton extends View {

    private final int barCount = 7;

    private final int maxBarLevel = 60;
    private final int measureHeightDp = 80; // 控件测量高度
    private final int barGapDp = 12;
    private final int barMinDp = 24;

    private final int barStrokeDp = 4;
    /**
     * These pixel bases are sized for a 232dp-wide view, and applyScale multiplies them by the
     * actual width ratio.
     */
    private final int barStrokeBaseDp = DeviceUtils.dpToPx(barStrokeDp, AppContextHolder.getAppContext());
    private final int barGapBaseDp = DeviceUtils.dpToPx(barStrokeDp, AppContextHolder.getAppContext());
    private final int barHeightBaseDp = DeviceUtils.dpToPx(barGapDp, AppContextHolder.getAppContext());
    private final int barRangeDp = DeviceUtils.dpToPx(232, AppContextHolder.getAppContext());

    private int barGap = barStrokeBaseDp;
    private int barStroke = barGapBaseDp;
    private int barOffset = barHeightBaseDp;

    /**
     * Holds one level per bar index. resetLevels sets all of them to zero, which barHeight maps to
     * the shortest bar.
     */
    private final int[] barLevels = new int[barCount];

    private final int breathMaxDp = DeviceUtils.dpToPx(24, AppContextHolder.getAppContext());

    private int breathOffset;

    private boolean recording = false;

    private Drawable glowDrawable, micIcon = null, recordingIcon = null;
    private Paint paint;

    private ObjectAnimator breathAnimator;

    public RecordButton(Context context) {
        super(context);
        initResources();
        this.detached = true;
    }

    /**
     * Starts true so that calls made before the view is attached are ignored.
     */
    private boolean detached = true;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
        this.detached = true;
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
        this.detached = true;
    }

    /**
     * Example: a width equal to barRangeDp gives rate 1 and leaves the base sizes unchanged, while
     * half that width halves them, truncated to whole pixels.
     */
    private void applyScale(int width) {
        float rate = width * 1.0f / barRangeDp;
        this.barStroke = (int) (barGapBaseDp * rate);
        this.barGap = (int) (barStrokeBaseDp * rate);
        this.barOffset = (int) (barHeightBaseDp * rate);
    }

    private void drawBreath(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // The glow grows from the mic icon's intrinsic size by breathOffset and is centred in the
        // view.
        int width = micIcon.getIntrinsicWidth() + breathOffset;
        int height = micIcon.getIntrinsicHeight() + breathOffset;
        glowDrawable.setBounds(0, 0, width, height);

        // Alpha falls as the glow grows: offset 0 gives 0.3*255 = 76, and offset breathMaxDp gives
        // 0.1*255 = 25.
        glowDrawable.setAlpha((int) ((0.3 - breathOffset * 1.0f / breathMaxDp * 0.2) * 255));

        canvas.save();
        canvas.translate((viewWidth - width) / 2, (viewHeight - height) / 2);
        glowDrawable.draw(canvas);
        canvas.restore();
    }

    private void drawIcon(Canvas canvas, Drawable icon) {
        int width = getWidth();
        int height = getHeight();
        int iconWidth = icon.getIntrinsicWidth();
        int iconHeight = icon.getIntrinsicHeight();
        canvas.save();
        canvas.translate((width - iconWidth) / 2, (height - iconHeight) / 2);
        icon.draw(canvas);
        canvas.restore();
    }

    private void drawBar(Canvas canvas, int index, int level) {
        // Half the recording icon's height is added to every bar's distance from centre, so the
        // innermost bars clear the icon.
        int iconClearance = recordingIcon.getIntrinsicHeight() / 2;
        int viewHeight = getHeight() / 2;
        int viewWidth = getWidth() / 2;
        int barHeight = DeviceUtils.dpToPx(barHeight(level), getContext());
        paint.setStrokeWidth(barStroke);
        // Index 0 sits barOffset+iconClearance from the centre, and each later index sits a further
        // barGap+barStroke out.
        int gap = barOffset + (barGap + barStroke) * index + iconClearance;

        // Centres each bar vertically by starting the line half its height above the middle.
        int translateY = viewHeight - barHeight / 2;
        int color = barColor(index);
        paint.setColor(color);

        // Draws the left bar at centre minus gap, then shifts by 2*gap for its mirror on the
        // right. The final translate undoes the net shift of (viewWidth + gap, translateY), so the
        // canvas is back at the origin for the next bar.
        canvas.translate(viewWidth - gap, translateY);
        canvas.drawLine(0, 0, 0, barHeight, paint);

        canvas.translate(gap * 2, 0);
        canvas.drawLine(0, 0, 0, barHeight, paint);
        canvas.translate(-viewWidth - gap, -translateY);
    }

    private void drawBars(Canvas canvas) {
        for (int i = 0; i < barCount; i++) {
            drawBar(canvas, i, barLevels[i]);
        }
    }

    private int barColor(int index) {
        // Colours mirror around index 3, so each bar shares a colour with its counterpart on the
        // far side of the middle; only the top (alpha) byte varies.
        switch (index) {
            case 0:
                return 0x4D32D1FF;
            case 1:
                return 0x9932D1FF;
            case 2:
                return 0xCC32D1FF;
            case 3:
                return 0xFF32D1FF;
            case 4:
                return 0xCC32D1FF;
            case 5:
                return 0x9932D1FF;
            case 6:
                return 0x4D32D1FF;
            default:
                break;
        }
        return 0xFF32D1FF;
    }

    /**
     * Returns a height in dp, which drawBar converts to pixels. Level 0 is fixed at 4; otherwise
     * height grows 0.6 dp per level unit, so 60 gives 12, 80 gives 24 and 40 gives 0.
     */
    private int barHeight(int level) {
        if (level == 0) {
            return 4;
        }

        return (int) ((level - maxBarLevel) * 1.0 / 20.0 * 12.0 + 12.0);
    }

    private void initResources() {
        Resources res = getContext().getResources();
        micIcon = res.getDrawable(DrawableIds.recordButtonIdle);
        // Setting bounds at the origin lets drawIcon place the icons purely by translating the
        // canvas.
        micIcon.setBounds(0, 0, micIcon.getIntrinsicWidth(), micIcon.getIntrinsicHeight());

        recordingIcon = res.getDrawable(DrawableIds.recordButtonRecording);
        recordingIcon.setBounds(0, 0, recordingIcon.getIntrinsicWidth(), recordingIcon.getIntrinsicHeight());

        glowDrawable = res.getDrawable(DrawableIds.recordButtonGlow);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);

        resetLevels();
    }

    private void resetLevels() {
        for (int i = 0; i < barCount; i++) {
            barLevels[i] = 0;
        }
    }

    public void startBreath() {
        if (detached) {
            return;
        }
        if (null != breathAnimator) {
            return;
        }
        // The property name "breath" makes the animator call setBreath by reflection, which is why
        // that method is kept. It sweeps 0 to breathMaxDp in 800 ms and back, forever, and the
        // null check above keeps only one animator at a time.
        breathAnimator = ObjectAnimator.ofInt(this, "breath", 0, breathMaxDp);
        breathAnimator.setDuration(800);
        breathAnimator.setRepeatCount(-1);
        breathAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        breathAnimator.start();
    }

    public void refresh() {
        if (detached) {
            return;
        }
        // When recording is set, this switches back to the idle look and starts the glow.
        if (recording) {
            recording = false;
            startBreath();
            invalidate();
        } else {
            invalidate();
        }
    }

    public void stopBreath() {
        if (breathAnimator != null) {
            breathAnimator.end();
            breathAnimator = null;
        }

        breathOffset = 0;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // refresh runs before detached is set, so it can still act; stopBreath then ends the
        // animator.
        refresh();
        stopBreath();
        this.detached = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (recording) {
            drawIcon(canvas, recordingIcon);
            drawBars(canvas);
        } else {
            drawIcon(canvas, micIcon);
            // The glow is drawn only while a breath animator exists, which is between startBreath
            // and stopBreath.
            if (null != breathAnimator) {
                drawBreath(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Ignores the height spec and uses 80dp plus breathMaxDp of extra room for the growing
        // glow.
        int heightSize = DeviceUtils.dpToPx(measureHeightDp, getContext()) + breathMaxDp;
        setMeasuredDimension(widthSize, heightSize);
        applyScale(getMeasuredWidth());
    }

    @Keep
    public void setBreath(int offset) {
        this.breathOffset = offset;
        invalidate();
    }
}
