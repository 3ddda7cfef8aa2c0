/*
 * Inflates the teacher explanation card with a title row and two picture-book items. The
 * constructor tints the title's more button with c_83d321 and gives both items' cover views one
 * shared size tag and a 12 sp level text.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import cn.cydevex.util.DeviceUtils
import com.alvevel.business.widget.BackgroundTintUtil
import com.alvevel.reading.overseas.R

class TeacherExplainCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    val bookItem2: PicBookItemViewV2 by lazy { findViewById(R.id.bookItem2)!! }
    val bookItem1: PicBookItemViewV2 by lazy { findViewById(R.id.bookItem1)!! }
    val titleRoot: CartoonTitleViewV2 by lazy { findViewById(R.id.titleRoot)!! }

    val ivHolderArr: MutableList<PicBookItemViewV2> = mutableListOf()

    init {
        View.inflate(context, R.layout.os_card_teacher_explain, this)
        val maxWidth = DeviceUtils.getScreenShortSide(context)
        // Covers are 22.4% of the short side wide and 1.2 times that tall, e.g. 1080 gives the tag
        // "241_289".
        val itemWidth = (maxWidth * 0.224f).toInt()
        val itemHeight = (itemWidth * 1.2f).toInt()

        ivHolderArr.add(bookItem1)
        ivHolderArr.add(bookItem2)

        BackgroundTintUtil.setBackgroundTint(titleRoot.tvMore, resources.getColor(R.color.c_83d321))

        // An exception here is printed and stops the loop, but construction still finishes.
        try{
            val bookTag = "${itemWidth}_${itemHeight}"
            ivHolderArr.forEach {
                it.ivBook.tag = bookTag
                it.tvLevel.textSize = 12F
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun setTitle(title: String){
        this.titleRoot.setTitle(title)
    }
}
