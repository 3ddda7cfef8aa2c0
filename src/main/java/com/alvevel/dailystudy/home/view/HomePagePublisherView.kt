/*
 * Inflates a publisher row with a title and two image views, and keeps the image views in a list
 * in layout order: ivPublisher1 at index 0, ivPublisher2 at index 1.
 */
package com.alvevel.dailystudy.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvevel.dailystudy.R

    class HomePagePublisherView : RelativeLayout {
        /**
         * Filled once in the constructor and not changed afterwards.
         */
        private val publishersView: MutableList<ImageView> = ArrayList()
        constructor(context: Context) : this(context, null)
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            View.inflate(context, R.layout.daily_study_view_home_page_publisher, this)
            val ivPublisher1 = findViewById<ImageView>(R.id.ivPublisher1)
            publishersView.add(ivPublisher1)
            val ivPublisher2 = findViewById<ImageView>(R.id.ivPublisher2)
            publishersView.add(ivPublisher2)
        }

        fun setTitle(title: String?) {
            findViewById<TextView>(R.id.tvTitle).text = title
        }

        /**
         * GONE removes the title's space rather than just hiding it.
         */
        fun setTitleVisible(visible: Boolean) {
            findViewById<TextView>(R.id.tvTitle).visibility = if (visible) View.VISIBLE else View.GONE
        }

        /**
         * Returns the backing list itself, not a copy, typed as a read-only List.
         */
        fun getPublisherViews():List<ImageView>{
            return publishersView
        }
    }
