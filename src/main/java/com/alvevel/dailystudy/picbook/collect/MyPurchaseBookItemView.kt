/*
 * Row view for a picture book, built from a layout inflated into this RelativeLayout. Its setters
 * fill the cover, title, date, score and level text, and it can show an optional share button. All
 * three constructors chain to the three-argument one, which inflates the layout and looks up every
 * child before any setter can run, so the non-null view fields are always assigned.
 */
package com.alvevel.dailystudy.picbook.collect

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.image.ImageLoaderManager
import cn.cydevex.util.DateFormatUtils
import cn.cydevex.util.DeviceUtils
import com.alvevel.business.widget.WidthFillImageView
import com.alvevel.dailystudy.R

class MyPurchaseBookItemView: RelativeLayout {

    private val ivBook: WidthFillImageView
    private val tvTitle: TextView
    private val tvDate: TextView
    private val tvStatus: TextView
    private val tvScore: TextView
    private val tvDifficult: TextView
    private val tvShare: TextView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.daily_study_view_item_my_purchase_book, this)
        ivBook = findViewById(R.id.ivBook)
        tvTitle = findViewById(R.id.tvTitle)
        tvDate = findViewById(R.id.tvDate)
        tvStatus = findViewById(R.id.tvStatus)
        tvScore = findViewById(R.id.tvScore)
        tvDifficult = findViewById(R.id.tvDifficult)
        tvShare = findViewById(R.id.tvShare)

        // Rounds all four cover corners by 2 dp, converted to pixels for the current device.
        val radius = DeviceUtils.dpToPx(2f, context)
        ivBook.setCornerRadii(radius, radius, radius, radius)
    }

    fun setDate(date: Long) {
        // Showing a date hides the status label.
        tvStatus.visibility = View.GONE
        tvDate.text = DateFormatUtils.formatTime(date)
    }

    fun setImageUrl(url: String?) {
        // The default cover drawable is used as the placeholder while the image loads.
        ImageLoaderManager.getInstance().displayWithPlaceholder(url, ivBook, R.drawable.daily_study_picbook_default_cover)
    }

    // Level 1 is shown as 'A', 2 as 'B', and so on
    fun setLevel(level: Int) {
        // A level of 0, which the adapter passes when the level is missing, gives the character
        // just before 'A'.
        tvDifficult.text = (64 + level).toChar().toString()
    }

    fun setOnShareClickListener(listener: OnClickListener) {
        // The share button is made visible only when a listener is supplied.
        tvShare.visibility = View.VISIBLE
        tvShare.setOnClickListener(listener)
    }

    fun setScore(score: CharSequence) {
        tvScore.text = score
    }
    fun setScoreColor(color: Int) {
        tvScore.setTextColor(color)
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }
}
