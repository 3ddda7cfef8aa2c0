/*
 * Draws a step-by-step overlay that highlights one target view at a time, with an icon, label and
 * description taken from arrays indexed in parallel with the targets. Construction inflates the
 * overlay into itself, notes the last visible target and shows the first visible one. Each tap on
 * the overlay advances curIndex past hidden targets, and the overlay removes itself from its
 * parent when none remain or when skip is pressed.
 */
package com.alvevel.dailystudy.guide

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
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

class BookGuideView @JvmOverloads
constructor(
    context: Context,
    var arrayView: Array<View>,
    var arrayIconRes: Array<Int>,
    var arrayTextRes: Array<Int>,
    var arrayDesRes: Array<Int>,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0)
    : RelativeLayout(context, attributeSet, defStyleAttr), View.OnClickListener {

    // Index shared by all four arrays; it only grows, so the guide never goes back a step.
    var curIndex: Int = 0
    var targetView: View
    // Index of the last visible target, used only to report completion; it starts at the array
    // size, which stays if no target is visible.
    var lastIndex = 0
    var rootPkg: View

    init {
        lastIndex = arrayView.size
        // Reading index 0 here means an empty arrayView throws before the overlay is built.
        targetView = arrayView[curIndex]
        // With a parent given, inflate attaches the layout to this view and returns this view, so
        // the click listener below covers the whole overlay.
        rootPkg = View.inflate(context, R.layout.daily_study_book_guide, this)
        rootPkg.setOnClickListener(this)
        rootPkg.visibility = View.VISIBLE

        computeLastIndex()

        initGuide()

        findViewById<View>(R.id.tvSkip).setOnClickListener {
            dismiss()
            UMAnalyticsHelper.reportEvent("绘本详情页_v2110", "新手引导蒙版_跳过_click")
        }
        UMAnalyticsHelper.reportEvent("绘本详情页_v2110", "新手引导蒙版_show")
    }

    private fun computeLastIndex() {
        for (i in arrayView.indices) {
            if (arrayView[i].visibility == View.VISIBLE) {
                lastIndex = i
            }
        }
    }

    private fun dismiss() {
        // The cast throws when the overlay has no parent, so the exception is caught and printed.
        try {
            (parent as ViewGroup).removeView(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 从curIndex开始查找第一个可见的目标View，找不到时返回null
     */
    private fun findTargetView(): View? {
        while (curIndex < arrayView.size) {
            val target = arrayView[curIndex]
            if (target.visibility == View.VISIBLE) {
                return target
            } else {
                // Hidden views are skipped by moving curIndex, which keeps the resource arrays
                // aligned with the shown target.
                curIndex++
            }
        }
        return null
    }

    // Sizes the description bubble to its text plus 16 dp padding per side, no narrower than the
    // highlight, centres it on the target and shifts it left if its right edge passes the screen
    // width less 8 dp. Example at 3 px/dp on a 1080 px shorter side: text 300 gives width 396 and
    // limit 1032; a target at left 900 and 150 wide centres at 975, so left 777 and right 1173
    // against 1056, and the margin becomes 660.
    private fun setTvDesLeftMargin(minWidth: Int, targetLeft: Int) {
        val tvDes = findViewById<TextView>(R.id.tvDes)

        val padding = DeviceUtils.dpToPx(16f, context)
        var des = ResourceHelper.getString(this, arrayDesRes[curIndex])
        var recomWidth = (tvDes.paint.measureText(des) + 2 * padding).toInt()

        var offsetP = DeviceUtils.dpToPx(8f, context)

        // Widest bubble allowed is the shorter screen side less an 8 dp gap on each side.
        var maxWidth = DeviceUtils.getShorterSide(context) - 2 * offsetP
        if (recomWidth < minWidth) {
            recomWidth = minWidth
        }

        val params = tvDes.layoutParams as ConstraintLayout.LayoutParams

        if (maxWidth - recomWidth > 0) {
            params.width = recomWidth

            val center = targetLeft + minWidth / 2
            val lm = center - recomWidth / 2
            // 左边超出时保持最小边距
            if (lm >= offsetP) {
                val right = center + recomWidth / 2
                val rightLimit = maxWidth + offsetP
                if (right - rightLimit > 0) {
                    // 说明右边超出了
                    offsetP = lm - (right - rightLimit)
                } else {
                    offsetP = lm
                }
            }
            params.leftMargin = offsetP
        } else {
            // When the text is too wide, the bubble takes the full allowed width from the 8 dp
            // gap.
            params.width = maxWidth
            params.leftMargin = offsetP
        }

        tvDes.layoutParams = params
    }

    /**
     * 根据目标View的位置和大小设置引导的位置和大小
     */
    fun initGuide() {
        // When no visible target remains from curIndex, the guide is left as it is.
        targetView = findTargetView() ?: return
        // The delay gives the target time to be laid out before its visible rectangle is read.
        targetView.postDelayed({
            val rect = Rect()
            try {
                targetView.getGlobalVisibleRect(rect)

                val topBottomOffset = DeviceUtils.dpToPx(8f, context)
                val iconWidth = targetView.height - DeviceUtils.dpToPx(6f, context)
                val iconToot = findViewById<ViewGroup>(R.id.iconToot)
                val ivIcon = findViewById<ImageView>(R.id.ivIcon)
                val params = iconToot.layoutParams as ConstraintLayout.LayoutParams
                // The global rectangle is used directly as margins, inset 8 dp at each side and
                // raised 2 dp at the top.
                params.topMargin = rect.top - DeviceUtils.dpToPx(2f, context)
                params.leftMargin = rect.left + topBottomOffset
                params.width = targetView.width - topBottomOffset * 2
                iconToot.layoutParams = params;

                val iconParams = ivIcon.layoutParams as ConstraintLayout.LayoutParams
                iconParams.width = iconWidth
                iconParams.height = iconWidth
                ivIcon.layoutParams = iconParams
                ivIcon.setImageResource(arrayIconRes[curIndex])

                findViewById<TextView>(R.id.tvLabel).setText(arrayTextRes[curIndex])
                findViewById<TextView>(R.id.tvDes).setText(arrayDesRes[curIndex])

                setTvDesLeftMargin(targetView.width - topBottomOffset * 2, rect.left + topBottomOffset)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 20)
    }

    override fun onClick(v: View?) {
        // Advance first; findTargetView then moves curIndex further past hidden targets, and a
        // null result ends the guide.
        curIndex++
        if (findTargetView() == null) {
            dismiss()
        } else {
            // Completion is reported when the step about to be shown is the last visible target.
            if (curIndex == lastIndex) {
                UMAnalyticsHelper.reportEvent("绘本详情页_v2110", "新手引导蒙版_完成")
            }
            initGuide()
        }
    }
}
