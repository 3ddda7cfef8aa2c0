/*
 * A fixed-size cartoon cell: init inflates the layout, sizes the view from the screen's short
 * side, rounds the cover corners and tags the cover with its pixel size. Setters then load the
 * cover image, pick a lock or play badge, show or hide the count row with its shadow, and set the
 * count text.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.util.DeviceUtils
import com.alvevel.business.app.AppHolder
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.util.ui.AvoidRepeatHelper
import com.obvalia.daltenix.base.ui.BookCornerImageView

class CartoonItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val ivCover: BookCornerImageView by lazy {findViewById(R.id.ivCover)!!}
    private val ivLock: ImageView by lazy { findViewById(R.id.ivLock)!! }
    private val numRoot: LinearLayout by lazy {findViewById(R.id.numRoot)!!}
    private val tvNum: TextView by lazy {findViewById(R.id.tvNum)!!}
    private val vShadow:View by lazy { findViewById(R.id.vShadow)!! }
    fun setCover(url:String){
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(url, ivCover, R.drawable.os_video_default_cover)
    }
    fun setIsLock(match:Boolean){
        if (match){
            ivLock.setImageResource(R.drawable.os_cartoon_lock)
        }else{
            ivLock.setImageResource(R.drawable.os_cartoon_play)
        }
    }
    fun setNumVisible(visible:Boolean){
        // The count row and the shadow always change together; GONE also frees their space.
        numRoot.visibility = if (visible)View.VISIBLE else View.GONE
        vShadow.visibility = if (visible)View.VISIBLE else View.GONE
    }
    fun setViewNum(num:String?){
        // Null, empty or whitespace-only counts show "---" instead.
        if (num.isNullOrBlank()){
            tvNum.text = "---"
        }else{
            tvNum.text = num
        }
    }
    init {
        val view = View.inflate(context, R.layout.os_card_cartoon_item_view, this)
        // Width is 43% of the short side and height is 75% of that, each truncated; a 1080px short
        // side gives 464 by 348, so the cover tag reads "464_348".
        val size = (DeviceUtils.getScreenShortSide(context) * 0.43f).toInt()
        val heightRatio = 0.75f
        val lp = LayoutParams(size,(size*heightRatio).toInt())
        view.layoutParams = lp
        val radius = resources.getDimensionPixelOffset(R.dimen.dp_12)
        ivCover.setCornerRadii(radius,radius,radius,radius)
        AvoidRepeatHelper.of().avoidRepeat(this)
        ivCover.tag = "${size}_${(size*heightRatio).toInt()}"
    }
}
