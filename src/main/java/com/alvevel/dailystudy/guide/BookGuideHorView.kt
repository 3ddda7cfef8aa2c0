/*
 * Overlays a step-by-step guide on the given views. Each step finds the next visible view, frames
 * it, and shows the icon, label and description stored at that view's index, with the description
 * box sized and placed beside the frame. A tap on the overlay advances to the next visible view.
 * Tapping past the last one, or pressing skip, removes the overlay from its parent, and analytics
 * events mark show, skip and reaching the last step.
 */
package com.alvevel.dailystudy.guide

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.DeviceUtils
import com.alvevel.dailystudy.R
import com.obvalia.data.UMAnalyticsHelper
import resource.ResourceHelper

class BookGuideHorView @JvmOverloads constructor(context: Context, var arrayView: Array<View>,
                                                    var arrayIconRes: Array<Int>, var arrayTextRes: Array<Int>,
                                                    var arrayDesRes: Array<Int>,
                                                    attr: AttributeSet? = null, defStyleAttr: Int = 0
                                          ) : RelativeLayout(context, attr, defStyleAttr), View.OnClickListener {
    /**
     * Replaced by the highest visible index in computeLastIndex. If nothing is visible it stays at
     * size, and the first tap then dismisses.
     */
    var lastIndex = arrayView.size
    var curIndex = 0

    /**
     * Indexing position 0 here means arrayView must be non-empty at construction.
     */
    var targetView: View = arrayView[curIndex]
    var rootPkg: View

    init {
        rootPkg = View.inflate(context,R.layout.daily_study_book_guide_hor, this)
        rootPkg.setOnClickListener(this)
        rootPkg.visibility = View.VISIBLE

        initGuide()

        computeLastIndex()

        findViewById<View>(R.id.tvSkip).setOnClickListener {
            dismiss()
            UMAnalyticsHelper.reportEvent("分级阅读_绘本详情页", "新手引导蒙版_跳过_click")
        }
        UMAnalyticsHelper.reportEvent("分级阅读_绘本详情页", "新手引导蒙版_show")
    }

    /**
     * Keeps the last visible position: visibilities [VISIBLE, GONE, VISIBLE, GONE] give 2.
     */
    private fun computeLastIndex() {
        for (i in 0 until arrayView.size) {
            if (arrayView[i].visibility == View.VISIBLE) {
                lastIndex = i
            }
        }
    }


    private fun dismiss() {
        // A detached overlay has a null parent, so the failed cast is caught and only printed.
        try {
            (this.parent as ViewGroup).removeView(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Moves curIndex past hidden views and leaves it there, so resource lookups use the found
     * view's index. With nothing visible it returns null and curIndex equals arrayView.size.
     */
    private fun findTargetView(): View? {
        while (curIndex < arrayView.size) {
            val v = arrayView[curIndex]
            if (v.visibility == View.VISIBLE) {
                return v
            }
            curIndex += 1
        }
        return null
    }

    fun initGuide() {
        // Hidden views are skipped by advancing curIndex, so the resource arrays stay aligned with
        // view positions. If no view is visible, the overlay is not updated.
        targetView = findTargetView() ?: return
        // Geometry is read 20 ms later inside this runnable; any exception is printed and the
        // previous placement stays.
        targetView.postDelayed({
            val rect = Rect()
            try {
                targetView.getGlobalVisibleRect(rect)
                val diff = DeviceUtils.dpToPx(8f, context)
                val diff2 = DeviceUtils.dpToPx(2f, context)
                // Icon side is the target height minus 6dp; for example, a 120 px target at
                // density 3 gives 120 - 18 = 102 px.
                val h = targetView.height - DeviceUtils.dpToPx(6f, context)
                val iconToot = findViewById<ViewGroup>(R.id.iconToot)
                val ivIcon = findViewById<ImageView>(R.id.ivIcon)
                var layoutPar = iconToot.layoutParams as ConstraintLayout.LayoutParams
                // Global coordinates are used directly as margins, so the frame matches the target
                // only if this layout starts at the window's top-left.
                layoutPar.topMargin = rect.top - DeviceUtils.dpToPx(2f, context)
                layoutPar.leftMargin = rect.left - diff2
                layoutPar.width = targetView.width + diff2 * 2
                iconToot.layoutParams = layoutPar

                layoutPar = ivIcon.layoutParams as ConstraintLayout.LayoutParams
                layoutPar.width = h
                layoutPar.height = h
                ivIcon.layoutParams = layoutPar
                ivIcon.setImageResource(arrayIconRes[curIndex])

                findViewById<TextView>(R.id.tvLabel).setText(arrayTextRes[curIndex])
                findViewById<TextView>(R.id.tvDes).setText(arrayDesRes[curIndex])
                // The description box is at least the target width minus 8dp per side, and starts
                // 8dp inside the target's left edge.
                setTvDesLeftMargin(targetView.width - diff * 2, rect.left + diff)
                Log.i("zl","==iconToot =${h}===")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 20)

    }

    private fun setTvDesLeftMargin(minWidth: Int, leftPos: Int) {
        val tvDes = findViewById<TextView>(R.id.tvDes)
        val paddingHor = DeviceUtils.dpToPx(16f, context)
        var textW = tvDes.paint.measureText(ResourceHelper.getString(this, arrayDesRes[curIndex]))
        textW += (paddingHor * 2)
        var w = textW.toInt()
        val screenDiff = DeviceUtils.dpToPx(8f, context)
        val maxW = DeviceUtils.dpToPx(320f, context)
        val longerW = DeviceUtils.getLongerSide(context) - screenDiff * 2
        // The clamp applies minWidth first, then 320dp, so 320dp wins when the two conflict.
        if (w < minWidth) {
            w = minWidth
        }
        if (w > maxW) {
            w = maxW
        }
        val layoutPar = tvDes.layoutParams as ConstraintLayout.LayoutParams
        // Centers the box on the target. With longerW 784, leftPos 700, minWidth 60 and w 200: cX
        // is 730 and diff is 630. The right edge at 830 overflows by 38, so the margin becomes
        // 592. A diff under 8 keeps the margin at 8.
        if (longerW - w > 0) {
            layoutPar.width = w
            var cX = leftPos + minWidth / 2
            val halfWidth = w / 2
            val diff = cX - halfWidth
            var margin = screenDiff
            if (diff >= screenDiff) {
                cX += halfWidth
                // how far the text would run past the right edge
                val overflow = cX - (longerW + screenDiff)
                if (overflow > 0) {
                    margin = diff - overflow
                } else {
                    margin = diff
                }
            }
            layoutPar.leftMargin = margin
        } else {
            // 左右间距保持8dp, tv_des的宽度充满
            layoutPar.width = longerW // 全屏宽 - 两边的layout的宽
            layoutPar.leftMargin = screenDiff
        }
        tvDes.layoutParams = layoutPar
    }

    override fun onClick(v: View?) {
        // With visibilities [VISIBLE, GONE, VISIBLE], lastIndex is 2. The first tap sets curIndex
        // to 1, and initGuide skips it to 2. The next tap makes it 3, which dismisses the overlay.
        curIndex += 1

        // A tap past the last visible view removes the overlay.
        if (curIndex > lastIndex) {
            dismiss()
            return
        }

        initGuide()

        // This runs after initGuide has skipped hidden views, so it fires when a tap moves onto
        // the last visible step, not when the guide closes.
        if (curIndex == lastIndex) {
            UMAnalyticsHelper.reportEvent("分级阅读_绘本详情页", "新手引导蒙版_完成")
        }
    }
}
