/*
 * Builds the header of a level detail screen: a level title and three LevelHeadLabelView counters,
 * all sized from the screen's short side. init inflates the layout, looks up every child at once
 * and sets each label's fixed description. The setters afterwards only change the level text or
 * one label's title.
 */
package com.obvalia.daltenix.daily.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.util.DeviceUtils
import app.core.ResourceIdsEight
import app.core.ResourceIdsNine
import app.core.ResourceIdsSeven

class LevelDetailHeadView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0,
) : RelativeLayout(context, attrs, defStyle) {
	val tvLevel: TextView
	val label1: LevelHeadLabelView
	val label2: LevelHeadLabelView
	val label3: LevelHeadLabelView

	init {
		val contentView: View = View.inflate(context, ResourceIdsSeven.viewLevelDetailHead, this)

		val width: Int = DeviceUtils.getScreenShortSide(context)
		// For example, a 1080 px short side gives 1080 * 0.59 = 637.2, truncated to 637 px high.
		val height: Int = (width * 0.59f).toInt()
		contentView.layoutParams = LayoutParams(width, height)

		// contentView is this view, because inflate returns the root it was given. A missing id
		// makes !! throw during construction.
		tvLevel = contentView.findViewById<TextView>(ResourceIdsNine.tvLevel)!!
		label1 = contentView.findViewById<LevelHeadLabelView>(ResourceIdsNine.label1)!!
		label2 = contentView.findViewById<LevelHeadLabelView>(ResourceIdsNine.label2)!!
		label3 = contentView.findViewById<LevelHeadLabelView>(ResourceIdsNine.label3)!!

		// Descriptions are fixed here, and each label's title is set later by its own setter.
		label1.setDesc(context.getString(ResourceIdsEight.bookNumDesc))
		label2.setDesc(context.getString(ResourceIdsEight.vocabularyDesc))
		label3.setDesc(context.getString(ResourceIdsEight.wordsDesc))
	}

	fun setLevelTitle(title: String?) {
		// The title is appended after the prefix and a space, and a null title comes out as the
		// text "null".
		tvLevel.text = context.getString(ResourceIdsEight.levelPrefix) + " " + title
	}

	fun setBookNum( title: String?) {
		label1.setTitle(title)
	}

	fun setVocabulary(title: String?) {
		label2.setTitle(title)
	}

	fun setWords(title: String?) {
		label3.setTitle(title)
	}
}
