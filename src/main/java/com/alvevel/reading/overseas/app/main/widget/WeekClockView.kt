/*
 * Lays out seven weekday labels in one row, with a clock-state icon centred below each label. init
 * builds the children in index order, so label i and icon i belong together. onMeasure gives each
 * label an equal exact share of the width. onLayout places the labels left to right, then places
 * the icons from the label positions, so the labels must be laid out first. setClockState switches
 * each icon between the yes and no drawables.
 */
package com.alvevel.reading.overseas.app.main.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.DimensionUtil
import com.alvevel.reading.overseas.R

class WeekClockView(
        context: Context, attrs: AttributeSet? = null
): BaseViewGroup(context, attrs) {
    /**
     * Gap between adjacent labels, in pixels; onMeasure subtracts it from the width before
     * splitting the width among the labels.
     */
    private val tvItemSpacing = DimensionUtil.dp(2)
    private var mWidth = 0
    private var mHeight = 0
    private val mTotalNum = 7
    private val mTvList = ArrayList<TextView>()
    private val mImageList = ArrayList<ImageView>()
    private val mWeekNames = arrayListOf("Mon.", "Tue.", "Wed.", "Thu.", "Fri.", "Sat.", "Sun.")

    init {
        for (index in 0 until mTotalNum) {
            mTvList.add(index, getTextView(index))
            mImageList.add(getImageView())
        }
    }

    private fun getImageView(): ImageView {
        return ImageView(context).apply {
            this.scaleType = ImageView.ScaleType.CENTER_CROP
            this.setImageResource(R.drawable.today_book_clock_no)
            this.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // ImageView has no addView, so this call resolves to the enclosing WeekClockView and
            // attaches the icon as its child.
            addView(this)
        }
    }

    private fun getTextView(index: Int): TextView {
        return TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(context.resources.getColor(R.color.bg_66))
            textSize = 11f
            text = mWeekNames[index]
            gravity = Gravity.CENTER
            addView(this)
        }
    }

    private fun layoutImageView() {
        mImageList.forEachIndexed { index, mDrawView ->
            val textView = mTvList[index]
            // Centres the icon under its label: a label at left 0 with width 40 and an icon of
            // width 20 gives an icon left of 10; the icon's top is 4dp below the label's bottom.
            layoutChildWithTopLeft(mDrawView, textView.left + textView.measuredWidth / 2 - mDrawView.measuredWidth / 2, textView.bottom + DimensionUtil.dp(4))
        }
    }

    private fun layoutTv() {
        mTvList.forEachIndexed { index, textView ->
            if (index == 0) {
                layoutChildWithTopLeft(textView, 0, 0)
            } else {
                // Each label starts at the previous label's right edge plus the spacing, so all
                // labels sit in one row at top 0.
                layoutChildWithTopLeft(textView, mTvList[index - 1].right + tvItemSpacing, 0)
            }
        }
    }

    private fun measureImageView(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        mImageList.forEach {
            measureChild(it, widthMeasureSpec, heightMeasureSpec)
        }
    }

    private fun measureTv(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        mTvList.forEach {
            it.measure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutTv()
        layoutImageView()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The default onMeasure sets this view's own measured size from the incoming specs before
        // the children are measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = MeasureSpec.getSize(widthMeasureSpec)
        mHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Example: a width of 300px with a spacing of 4px gives (300 - 24) / 7 = 39.43, which
        // truncates to 39px per label; the label height is capped at the parent's height.
        measureTv(toMeasureExactly(((mWidth - (tvItemSpacing * (mTotalNum - 1))).toFloat() / mTotalNum).toInt()),
                MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.AT_MOST))
        // The icons get the parent's specs through measureChild, which applies their WRAP_CONTENT
        // layout params.
        measureImageView(widthMeasureSpec, heightMeasureSpec)
    }

    fun setClockState(state: List<Int>) {
        // Only the first min(state.size, 7) entries are applied. Icons past the end of a short
        // list keep their previous drawable, and any value other than 1 shows the no drawable.
        val lenth = if (state.size >= mImageList.size) {
            mImageList.size
        } else {
            state.size
        }
        for (index in 0 until lenth) {
            mImageList[index].setImageResource(if (state[index] == 1) R.drawable.today_book_clock_yes else R.drawable.today_book_clock_no)
        }
    }
}
