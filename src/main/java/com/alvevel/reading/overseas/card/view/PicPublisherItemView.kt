/*
 * Shows one publisher icon sized from the screen's short side, with equal margins on the left and
 * right, and hands clicks on the icon to the caller's listener. The constructor sets the view's
 * own size, rebuilds the icon's layout params with the margins, and stores the icon's pixel size
 * in its tag. It also attaches a DoubleTapListener to the icon.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.util.DeviceUtils
import com.alvevel.business.app.AppHolder
import com.alvevel.reading.overseas.R
import app.util.DoubleTapListener

class PicPublisherItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):RelativeLayout(context, attrs, defStyle) {
    private val ivBook by lazy<ImageView> { findViewById(R.id.ivBook)!! }

    init {
        this.run {
            inflate(context, R.layout.os_card_pic_publisher_item, this)
            // Example: a 1080 px short side gives imgW 464 and imgH 538. The root is then 464 plus
            // twice the dp_6 margin wide and 538 high.
            val imgW = (DeviceUtils.getScreenShortSide(context) * 0.43f).toInt()
            val imgH = (imgW * 1.16f).toInt()
            val margin = resources.getDimensionPixelOffset(R.dimen.dp_6)
            val rootLp = LayoutParams(imgW + margin * 2, imgH)
            layoutParams = rootLp
            // Copies the icon's current params into a ConstraintLayout.LayoutParams, which keeps
            // the existing width and height before the margins are set.
            val lp: ViewGroup.MarginLayoutParams = ConstraintLayout.LayoutParams(ivBook.layoutParams)
            lp.leftMargin = margin
            lp.rightMargin = margin
            ivBook.layoutParams = lp
            ivBook.tag = "${imgW}_${imgH}"

            // Attached at construction, before setIconClickListener can add a click listener to
            // the same view.
            DoubleTapListener.create().attachTo(ivBook)
        }
    }

    fun setIcon(url:String) {
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(url, ivBook, R.drawable.os_publisher_default_icon)
    }

    fun setIconClickListener(clickListener: OnClickListener) {
        ivBook.setOnClickListener(clickListener)
    }

}
