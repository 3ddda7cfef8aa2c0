/*
 * Draws a rounded underline beneath the checked button of a RadioGroup and slides it when the
 * selection changes. check() and the first layout pass move the line at once. Changes reported
 * through the wrapped checked-change listener animate it instead. The animator writes indicatorX
 * and redraws, and onDraw paints the line at the bottom edge using the height stored by
 * onSizeChanged.
 */
package com.obvalia.login.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RadioGroup
import resource.ResourceHelper

class PFBottomLineRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RadioGroup(context, attrs) {
    // 布局宽
    private var width = 0

    // 布局高
    private var height = 0

    // 是否完成初始布局
    private var laidOut = false

    // 画笔
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 动画
    private val animator: ValueAnimator = ValueAnimator()

    // 底线长度
    private var lineLength = 0f

    // 底线高度
    private var strokeWidth = 0f

    // 底线的坐标
    private var indicatorX = 0f

    init {
        // A ViewGroup skips onDraw by default, so without this call the line would never be
        // painted.
        setWillNotDraw(false)
        // 底部游标的长度
        lineLength = dpToPx(context, 50f)
        // 底边的高度
        strokeWidth = dpToPx(context, 5.5f)

        // 以页面的paddingLeft为起始位置
        indicatorX = paddingLeft.toFloat()
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#333333")
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = strokeWidth
        ResourceHelper.applyBottomInset(this, strokeWidth.toInt())
        animator.setDuration(300)
        animator.setInterpolator(AccelerateDecelerateInterpolator())
        animator.addUpdateListener { animation: ValueAnimator ->
            indicatorX = animation.getAnimatedValue() as Float
            invalidate()
        }
        // Installs the wrapper even when no caller listener is set, so user selections still
        // animate the line.
        setOnCheckedChangeListener(null)
    }

    fun dpToPx(context: Context, dp: Float): Float {
        // The 0.5 offset is added to a float and never truncated; at density 2, 50dp gives 100.5.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.width = w
        this.height = h
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //底线整体绘制在view内的底部
        val y = height - strokeWidth / 2
        //处理圆形线帽在底部绘制
        canvas.drawLine(
            indicatorX + strokeWidth / 2,
            y,
            indicatorX + strokeWidth / 2 + lineLength,
            y,
            paint
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (!laidOut) {
            laidOut = true
            // Child positions are only known after layout, so the initially checked button is
            // placed here, without animation.
            moveIndicator(checkedRadioButtonId, false)
        }
    }

    override fun check(id: Int) {
        super.check(id)
        moveIndicator(id, false)
    }

    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        super.setOnCheckedChangeListener(OnCheckedChangeListener { group, checkedId ->
            listener?.onCheckedChanged(group, checkedId)
            moveIndicator(checkedId, true)
        })
    }

    private fun moveIndicator(id: Int, animate: Boolean) {
        val view = findViewById<View>(id)
        // An id with no matching child, such as -1 when nothing is checked, leaves the line where
        // it is.
        if (null == view) return
        val params = view.layoutParams as ViewGroup.MarginLayoutParams

        // For example, a button at left 120 with a left margin of 20 gives a target of 100.
        val target = (view.left - params.leftMargin).toFloat()
        //绘制游标
        if (animate && laidOut) {
            Log.e("zdzd", "startBottomLineAnim: $target")
            // Starting from the current indicatorX means a change during a running animation
            // continues from where the line is.
            animator.setFloatValues(indicatorX, target)
            animator.start()
        } else {
            indicatorX = target
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the update listener from invalidating a view that is no longer attached.
        animator.cancel()
    }
}
