/*
 * Hosts a horizontally scrolling RecyclerView that snaps to one item at a time, backed by a
 * BaseRecyclerAdapter created in the constructor. Callers pass data through setDataList and
 * refresh rows through the two notify methods. Those methods only forward to the adapter, so the
 * adapter holds all of the list's state.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.business.recycler.BaseRecyclerAdapter
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.R

class PicBookCardListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):RelativeLayout(context, attrs, defStyle) {
    private val recyclerView by lazy<RecyclerView> { findViewById(R.id.recyclerView)!! }
    var linearSnapHelper = LinearSnapHelper()
    var adapter:BaseRecyclerAdapter<RecyclerDataAdapter<*>>

    init {
        inflate(context, R.layout.os_card_pic_book_card_list, this)
        adapter = BaseRecyclerAdapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        linearSnapHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Marks every current row as changed but reports no insertions or removals, so it suits
     * content updates to a list of the same size. With an empty adapter the range is zero.
     */
    fun notifyDataSetChanged() {
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    fun notifyItemChanged(position: Int) {
        adapter.notifyItemChanged(position)
    }

    fun setDataList(adapterList: List<RecyclerDataAdapter<*>>) {
        // The true flag is passed unchanged to the adapter's setDataList.
        adapter.setDataList(adapterList, true)
    }
}
