/*
 * A second daily-study card that inflates a layout holding a nested PicBookItemViewV2 plus title,
 * description, button and progress views. Every child is resolved lazily after the inflate in
 * init, and the setters only write text, images or margins onto those children. Cover URL and
 * level are forwarded to the nested book item.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.util.DeviceUtils
import com.alvevel.reading.overseas.R
import me.grantland.widget.AutofitTextView

class DailyStudyViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val tvBtn: TextView by lazy {
        findViewById<TextView>(R.id.tvBtn)!!
    }
    private val btnRoot: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.btnRoot)!!
    }
    /**
     * The nested book item receives setIcon and setLevel, and init tags its ivBook.
     */
    private val bookV2: PicBookItemViewV2 by lazy {
        findViewById<PicBookItemViewV2>(R.id.bookV2)!!
    }
    private val tvTotal: TextView by lazy {
        findViewById<TextView>(R.id.tvTotal)!!
    }
    private val tvNum: TextView by lazy {
        findViewById<TextView>(R.id.tvNum)!!
    }
    private val ivProgress: ImageView by lazy {
        findViewById<ImageView>(R.id.ivProgress)!!
    }
    private val tvSubTitle: TextView by lazy {
        findViewById<TextView>(R.id.tvSubTitle)!!
    }
    private val tvTitle: AutofitTextView by lazy {
        findViewById<AutofitTextView>(R.id.tvTitle)!!
    }

    fun setBookUrl(url: String?) {
        bookV2.setIcon(url)
    }

    fun setBtnText(text: String) {
        tvBtn.text = text
    }

    fun setDesc(des: String) {
        tvSubTitle.text = des
    }

    fun setLevel(level: String) {
        bookV2.setLevel(level)
    }

    /**
     * Only two states exist: any count above zero shows "1" and "/1" with the finished image, and
     * zero or a negative count shows an empty tvNum and "0/1". A count of 3 displays the same as
     * 1.
     */
    fun setNum(finishCount: Int) {
        // These are tvTotal's existing params, changed in place, so the new top margin is applied
        // to that same object.
        val lp = tvTotal.layoutParams as ConstraintLayout.LayoutParams
        if (finishCount > 0) {
            ivProgress.setImageResource(R.drawable.os_card_daily_study_progress_finished)
            tvNum.text = "1"
            tvTotal.text = "/1"
            lp.topMargin = resources.getDimensionPixelOffset(R.dimen.dp_4)
        } else {
            ivProgress.setImageResource(R.drawable.os_card_daily_study_progress_default)
            tvNum.text = ""
            tvTotal.text = "0/1"
            lp.topMargin = 0
        }

    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    init {
        inflate(context, R.layout.os_card_daily_study_v2, this)
        // The cover is 0.3 of the screen's short side wide and 1.2 times that tall. At 1080 px
        // that gives 324 by 388, stored as "324_388".
        val w = (0.3f * DeviceUtils.getScreenShortSide(context)).toInt()
        val h = (w * 1.2f).toInt()
        bookV2.ivBook.tag = "${w}_${h}"
    }


}
