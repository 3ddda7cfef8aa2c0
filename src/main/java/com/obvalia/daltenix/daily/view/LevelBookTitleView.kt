/*
 * Shows a single title line, inflated in init and found lazily by id when setTitle first runs.
 */
package com.obvalia.daltenix.daily.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.ResourceIdsNine
import app.core.ResourceIdsSeven

class LevelBookTitleView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0,
) : RelativeLayout(context, attrs, defStyle) {
	/**
	 * The !! in findTitleView makes the first setTitle throw if the layout lacks tvTitle.
	 */
	private val tvTitle: TextView  by lazy { findTitleView() }

	init {
		View.inflate(context, ResourceIdsSeven.viewLevelBookTitle, this)
	}

	private fun findTitleView(): TextView {
		return findViewById<TextView>(ResourceIdsNine.tvTitle)!!
	}

	fun setTitle(title: String) {
		tvTitle.text = title
	}
}
