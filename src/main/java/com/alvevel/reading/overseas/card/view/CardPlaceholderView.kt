/*
 * Inflates four placeholder items, collects them into ivHolderArr in order 1 to 4, tags each icon
 * with its pixel size and passes each item to AvoidRepeatHelper.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import cn.cydevex.util.DeviceUtils
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.util.ui.AvoidRepeatHelper

class CardPlaceholderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val ivHolder4: CardPlaceholderItemView by lazy { findViewById(R.id.ivHolder4)!! }
    private val ivHolder3: CardPlaceholderItemView by lazy { findViewById(R.id.ivHolder3)!! }
    private val ivHolder2: CardPlaceholderItemView by lazy { findViewById(R.id.ivHolder2)!! }
    private val ivHolder1: CardPlaceholderItemView by lazy { findViewById(R.id.ivHolder1)!! }
    /**
     * Filled only in init after the inflate, so the lazy lookups succeed; index 0 is ivHolder1 and
     * index 3 is ivHolder4.
     */
    val ivHolderArr: MutableList<CardPlaceholderItemView> = mutableListOf()

    init {
        View.inflate(context, R.layout.os_card_placeholder, this)
        ivHolderArr.add(ivHolder1)
        ivHolderArr.add(ivHolder2)
        ivHolderArr.add(ivHolder3)
        ivHolderArr.add(ivHolder4)
        // Any exception is only printed and ends the loop, leaving the holders after it untagged.
        try {
            val size = DeviceUtils.dpToPx(63f, context)
            // The 63dp size in pixels, written twice and joined by an underscore as width_height.
            val tag = "${size}_$size"
            ivHolderArr.forEach {
                it.ivIcon.setTag(tag)
                AvoidRepeatHelper.of().avoidRepeat(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
