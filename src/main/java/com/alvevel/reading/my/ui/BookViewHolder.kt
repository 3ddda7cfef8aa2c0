/*
 * Holds the cover image and level label of one book row. It looks each view up once so binding
 * does not search the layout again.
 */
package com.alvevel.reading.my.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.business.widget.WidthFillImageView
import resource.R

internal class BookViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val coverView: WidthFillImageView
    val levelView: TextView

    init {
        // Throws at creation if the item layout is missing either id.
        coverView = view.findViewById(R.id.ivCover)!!
        levelView = view.findViewById(R.id.tvLevel)!!
    }
}
