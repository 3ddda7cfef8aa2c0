/*
 * Builds a picture-book card whose size follows the screen's short side, holding a left and a
 * right banner image and three book items. The constructor inflates the layout and sets the card's
 * own layout params. It then stores each image's target pixel size in that image's tag as a
 * width_height string. The setter methods only tint the background or load a URL into one of the
 * two banners.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvevel.business.app.AppHolder
import com.alvevel.reading.overseas.R
import cn.cydevex.util.DeviceUtils

class PicBookCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):RelativeLayout(context, attrs, defStyle) {
    val ivRt by lazy<ImageView> { findViewById(R.id.ivRt)!! }//右边的图片
    val bookItem3 by lazy<PicBookItemView> { findViewById(R.id.bookItem3)!! }
    val bookItem2 by lazy<PicBookItemView> { findViewById(R.id.bookItem2)!! }
    val bookItem1 by lazy<PicBookItemView> { findViewById(R.id.bookItem1)!! }
    val ivLt by lazy<ImageView> { findViewById(R.id.ivLt)!! }//左边的图片
    val rootBg by lazy<ConstraintLayout> { findViewById(R.id.rootBg)!! }

    init {
        this.run {
            inflate(context, R.layout.os_card_pic_book_card, this)
            // Example: a 1080 px short side gives rootW 896, and rootH 519 plus the dp_3 offset.
            val rootW = (DeviceUtils.getScreenShortSide(context) * 0.83f).toInt()
            val rootH = (rootW * 0.58f).toInt() + resources.getDimensionPixelOffset(R.dimen.dp_3)
            layoutParams = LayoutParams(rootW, rootH)
            try {
                // The left banner is 58.6% of the card width at a 182:45 ratio, so rootW 896 gives
                // 525 by 129.
                val imgLtW = (rootW * 0.586f).toInt()
                val imgLtH = ( imgLtW * 45 / 182f).toInt()

                ivLt.tag = "${imgLtW}_${imgLtH}"

                val imgRtW = (rootW * 0.34f).toInt()
                val imgRtH = (imgRtW * 32 / 105f).toInt()

                ivRt.tag = "${imgRtW}_${imgRtH}"

                // All three covers share one size, 27.3% of the width at an 85:104 ratio, which is
                // 244 by 298 for rootW 896.
                val imgLW = (rootW * 0.273f).toInt()
                val imgLH = (imgLW * 104 / 85f).toInt()

                val size = "${imgLW}_${imgLH}"
                bookItem1.ivBook.tag = size
                bookItem2.ivBook.tag = size
                bookItem3.ivBook.tag = size
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setBgColor(bgColor: Int) {
        // Tints the background drawable that is already on rootBg rather than replacing it.
        rootBg.background.setTint(bgColor)
    }

    fun setLeftPic(url: String) {
        AppHolder.getInstance().imageLoader.displayImage(url, ivLt)
    }

    fun setRightPic(url: String) {
        AppHolder.getInstance().imageLoader.displayImage(url, ivRt)
    }

}
