/*
 * Draws one dot per page in a row, but the view is only five dots wide, so for more than five
 * pages a five-dot window from windowStart to windowEnd is kept around the current page and the
 * row is shifted to center it. onPositionChanged stores the page and count, then updateWindow
 * moves the window and, when it steps by one, starts a slide animation whose values feed
 * slideOffset for onDraw. Dots on a window edge with more pages beyond are drawn smaller, and the
 * current page uses the selected paint.
 */
package com.alvevel.business.widget.banner;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import app.ids.ColorIds;

import cn.cydevex.util.DeviceUtils;

import carousel.BannerIndicator;

/**
 * <pre>
 *     desc   : 一般的横排圆点指示器
 * </pre>
 */
public class RoundDotIndicatorView extends View implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener, BannerIndicator {
    private int viewWidth, viewHeight;
    /**
     * These defaults are replaced in the constructor by dp-converted sizes.
     */
    private int dotRadius = 12;
    private int edgeDotRadius = 5;
    private int dotSpacing = 40;

    private Paint dotPaint;
    private Paint currentPaint;

    private int pageCount = 16;
    private int currentPage = 0;

    /**
     * The window spans five positions; updateWindow keeps windowEnd - windowStart at 4.
     */
    private int windowStart = 0;
    private int windowEnd = 5 - 1;

    private int slideDirection;
    /**
     * Pixel offset added to the row translation while the slide animation runs; zero at rest.
     */
    private float slideOffset = 0.0f ;



    /**
     * View构造
     *
     * @param context 上下文
     */
    public RoundDotIndicatorView(Context context) {
        this(context, null);
    }

    public RoundDotIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundDotIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotRadius = DeviceUtils.dpToPx(2.5f, context);
        edgeDotRadius = DeviceUtils.dpToPx(2f, context);
        dotSpacing= DeviceUtils.dpToPx(8f, context);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(context.getResources().getColor(ColorIds.dotNormal));
        currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentPaint.setColor(context.getResources().getColor(ColorIds.dotSelected));
        // Values are replaced on each run by animateSlide; each run lasts 300 ms with a
        // decelerating curve.
        slideAnimator = ValueAnimator.ofFloat(0.0f, dotSpacing);
        slideAnimator.setDuration(300);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.addUpdateListener(this);
        slideAnimator.addListener(this);
    }

    private ValueAnimator slideAnimator;

    /**
     * Sets the sign that onDraw multiplies slideOffset by and runs the animator in reverse over
     * the new values; onAnimationUpdate copies each value into slideOffset.
     */
    private void animateSlide(boolean toLeft){
        if(toLeft){
            slideDirection = -1;
            slideAnimator.setObjectValues(dotSpacing, 0.0f);
            slideAnimator.reverse();
        }else{
            slideDirection = 1;
            slideAnimator.setObjectValues(0.0f, dotSpacing);
            slideAnimator.reverse();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Exactly five dots: four spacings between centers plus one diameter.
        int width = dotSpacing * 4 + dotRadius * 2;
        int height = dotRadius * 2;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // x of dot 0 so that all pageCount dots would be centered, e.g. width 100, 3 pages and
        // spacing 20 give 30, with dots at 30, 50 and 70.
        int startX = (int) ((viewWidth - (pageCount - 1) * dotSpacing) / 2.0f);
        if(5 < pageCount){
            // x of the window's middle dot, two spacings after windowStart; translating by the
            // view center minus this x centers it, e.g. windowStart 3 centers dot 5 and dots
            // outside the window fall off the five-dot width.
            int centerOffset = startX + windowStart * dotSpacing + dotSpacing * 4 / 2;
            float indicatorCenterX = viewWidth / 2.0f;
            canvas.translate(indicatorCenterX - centerOffset + slideOffset * slideDirection, 0);
        }
        for (int i = 0; i < pageCount; i++) {
            int dotRadius = this.dotRadius;
            // Shrunk only where the window edge hides further pages; at the ends of the list the
            // edge dot keeps full size.
            boolean processStart = windowStart > 0 && i == windowStart;
            boolean processEnd = windowEnd < pageCount - 1 && i == windowEnd;
            if(processStart || processEnd){
                dotRadius = edgeDotRadius;
            }
            // The current page is always full size, even on an edge slot.
            if(currentPage == i){
                dotRadius = this.dotRadius;
            }
            Paint dotPaint = currentPage == i ? currentPaint : this.dotPaint;
            canvas.drawCircle(startX + i * dotSpacing, viewHeight / 2.0f, dotRadius, dotPaint);
        }
    }

    private void updateWindow(){
        // Slides the window from the start until it holds the current page, with i capped so
        // windowEnd never passes the last page; e.g. 8 pages, current 6 and window 0..4 stop at
        // window 2..6.
        for (int i = 0; i < pageCount - 4; i++) {
            if(windowStart <= currentPage && currentPage <= windowEnd){
                break;
            }
            windowStart = i;
            windowEnd = i + 5 - 1;
        }
        // If the current page sits on a shrunk edge slot with pages beyond, the window steps one
        // way; continuing the example, window 2..6 with current 6 and page 7 beyond becomes 3..7
        // and slides right.
        if(windowStart == currentPage && windowStart > 0){
            windowStart = windowStart - 1;
            windowEnd = windowEnd - 1;
            animateSlide(true);
        }
        if(windowEnd == currentPage && windowEnd < pageCount - 1){
            windowStart  = windowStart + 1;
            windowEnd  = windowEnd + 1;
            animateSlide(false);
        }
        invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Back to zero so the resting layout has no leftover shift.
        slideOffset = 0.0f;
        invalidate();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        slideOffset = 0.0f;
        invalidate();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        slideOffset = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onPositionChanged(int position, int count) {
        if (count <= 1) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        if(pageCount != count){
            pageCount = count;
            // 改变view的grid，需要重新布局
            requestLayout();
        }
        currentPage = position ;
        // Out-of-range positions, including negatives, fall back to page 0.
        if(currentPage < 0 || currentPage >= pageCount)
        {
            currentPage = 0 ;
        }
        updateWindow();
    }


}
