/*
 * Shows a reward prompt with close, buy-VIP and watch-ad buttons and forwards each tap to a
 * callback set by the caller. The layout is inflated first. The views are then looked up and wired
 * to onClick, which picks the callback by view id.
 */
package com.alvevel.dailystudy.picbook.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alvevel.dailystudy.R
import kotlin.jvm.JvmOverloads

class PicBookRewardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), View.OnClickListener {
    init {
        View.inflate(context, R.layout.daily_study_view_pic_book_reward, this)
    }

    val ivClose = findViewById<ImageView>(R.id.ivClose)
    val tvBuyVip = findViewById<TextView>(R.id.tvBuyVip)
    val tvWatchAd = findViewById<TextView>(R.id.tvWatchAd)
    val tvTimes = findViewById<TextView>(R.id.tvTimes)

    var vipCallBack: (() -> Unit)? = null
    var adCallBack: (() -> Unit)? = null
    var closeCallBack: (() -> Unit)? = null

    /**
     * This block runs after the property lookups above, so the listeners attach to views that were
     * found.
     */
    init {
        ivClose.setOnClickListener(this)
        tvBuyVip.setOnClickListener(this)
        tvWatchAd.setOnClickListener(this)
    }

    /**
     * A callback left null makes its button do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> {
                closeCallBack?.invoke()
            }
            R.id.tvBuyVip -> {
                vipCallBack?.invoke()
            }
            R.id.tvWatchAd -> {
                adCallBack?.invoke()
            }
            else -> {

            }
        }
    }

    /**
     * The layout text is used as a format string. For example, "Left %s" with 3 becomes "Left 3".
     * After that the placeholder is gone, so later calls change nothing.
     */
    fun setLeftTimes(times: Int) {
        val textStr = tvTimes.text
        if (TextUtils.isEmpty(textStr)) {
            return
        }
        if (textStr!!.contains("%s")) {
            tvTimes.text = String.format(textStr.toString(), times.toString())
        }
    }

}
