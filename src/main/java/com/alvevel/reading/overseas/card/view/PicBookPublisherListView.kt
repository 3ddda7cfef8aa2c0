/*
 * Shows a title above a horizontally scrolling list of rows, backed by a BaseRecyclerAdapter
 * created in the constructor. Unlike PicBookCardListView, it attaches no snap helper, so scrolling
 * stops freely between items. Data and refreshes go through methods that only forward to the
 * adapter.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.business.recycler.BaseRecyclerAdapter
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.R

class PicBookPublisherListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):RelativeLayout(context, attrs, defStyle) {
    private val recyclerView by lazy<RecyclerView> { findViewById(R.id.recyclerView)!! }
    private val tvTitle by lazy<TextView> { findViewById(R.id.tvTitle)!! }
    var adapter:BaseRecyclerAdapter<RecyclerDataAdapter<*>>

    init {
        inflate(context, R.layout.os_card_pic_publisher_list, this)
        adapter = BaseRecyclerAdapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    }

    /**
     * Reports every current row as changed but no size change. An empty adapter gives a zero
     * range.
     */
    fun notifyDataSetChanged() {
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    fun notifyItemChanged(position: Int) {
        adapter.notifyItemChanged(position)
    }

    fun setDataList(adapterList: List<RecyclerDataAdapter<*>>) {
        // The true flag is forwarded to the adapter unchanged.
        adapter.setDataList(adapterList, true)
    }
    fun setTitle(title: String) {
        tvTitle.text = title
    }
}
