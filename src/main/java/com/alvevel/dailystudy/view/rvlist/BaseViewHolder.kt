/*
 * A base holder for the list adapter. The two-argument bindData drops the position and forwards to
 * the one-argument bindData that subclasses implement.
 */
package com.alvevel.dailystudy.view.rvlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(data: Any, position: Int) {
        bindData(data)
    }

    abstract fun bindData(data: Any)
}
