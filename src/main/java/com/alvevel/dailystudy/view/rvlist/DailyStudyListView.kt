/*
 * A horizontal pull-to-refresh list of books that may end with an exam card. The constructor
 * registers a view factory for each item class on MultipleAdapter, sets a horizontal layout and a
 * first-item inset, and attaches the horizontal header and footer. setData rebuilds the item list,
 * turns refresh and load-more on or off from the info's flags, passes the current sequence to the
 * adapter, and ends any refresh or load-more in progress. DiffCallback compares items by class and
 * hash code.
 */
package com.alvevel.dailystudy.view.rvlist

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.model.DailyStudyBook
import com.alvevel.dailystudy.model.DailyStudyExamInfo
import com.alvevel.dailystudy.model.DailyStudyListInfo
import com.scwang.smart.refresh.horizontal.HorizontalFooter
import com.scwang.smart.refresh.horizontal.HorizontalHeader
import com.scwang.smart.refresh.horizontal.SmartRefreshHorizontal
import lib.base.util.DisplayUtil
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader

class DailyStudyListView constructor(context: Context?, attrs: AttributeSet?) : SmartRefreshHorizontal(context, attrs) {

    /**
     * Holds the info from the latest setData call and is written only there.
     */
    private var dailyStudyListInfo: DailyStudyListInfo? = null
    private val multipleAdapter = MultipleAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.daily_study_view_book_list, this, true)

        initRecyclerView()
    }

    private fun initRecyclerView() {
        // Each factory ignores its two arguments. Book holders get the adapter so they can read
        // its data and currentSequence while binding.
        multipleAdapter.register(DailyStudyBook::class.java) { _, _ ->
            val itemView = BookItemView(context)
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return@register BookViewHolder(itemView, multipleAdapter)
        }

        multipleAdapter.register(DailyStudyExamInfo::class.java) { _, _ ->
            val itemView = ExamItemView(context)
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return@register ExamViewHolder(itemView)
        }

        val rvList = findViewById<RecyclerView>(R.id.rvList)

        rvList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvList.adapter = multipleAdapter
        rvList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Only the first item gets a 24dp left inset, and only when it is a book, so an
                // exam card in the first position sits flush.
                if (parent.getChildAdapterPosition(view) == 0) {
                    if (view is BookItemView) {
                        outRect.left = DisplayUtil.dpToPx(24f, context)
                    }
                }
            }
        })

        val header = HorizontalHeader(context)
        val footer = HorizontalFooter(context)

        setRefreshFooter(footer)
        setRefreshHeader(header)
    }

    fun setData(dailyStudyListInfo: DailyStudyListInfo) {
        this.dailyStudyListInfo = dailyStudyListInfo
        // downMore allows loading more at the end, and upMore allows pull-to-refresh at the start.
        setEnableLoadMore(dailyStudyListInfo.downMore)
        setEnableRefresh(dailyStudyListInfo.upMore)

        val data: ArrayList<Any> = ArrayList()
        data.addAll(dailyStudyListInfo.books)

        // The exam card is added only with a non-empty cover url and route, and only when no more
        // books follow. This keeps it always the last item, which BookViewHolder relies on.
        if (!dailyStudyListInfo.examInfo?.cover?.origin.isNullOrEmpty()
            && !dailyStudyListInfo.examInfo?.route.isNullOrEmpty()
            && !dailyStudyListInfo.downMore){
            dailyStudyListInfo.examInfo?.let { data.add(it) }
        }

        // currentSequence is set before notifyDataSetChanged so the rebinding books compare
        // against the new value.
        multipleAdapter.currentSequence = dailyStudyListInfo.curBookSeq
        multipleAdapter.data = data
        multipleAdapter.notifyDataSetChanged()

        // Ends the refresh or load-more animation for each header or footer child found, now that
        // new data has arrived.
        for (index in 0 until childCount) {
            if (getChildAt(index) is RefreshHeader) {
                finishRefresh()
            }
            if (getChildAt(index) is RefreshFooter) {
                finishLoadMore()
            }
        }
    }

    class DiffCallback constructor(
        val old: ArrayList<Any>?,
        val new: ArrayList<Any>?
    ) : DiffUtil.Callback() {
        /**
         * A null list counts as size 0.
         */
        override fun getOldListSize(): Int = old?.size ?: 0

        override fun getNewListSize(): Int = new?.size ?: 0

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // The elvis fallbacks turn a null old item into true and a null new item into false,
            // so two nulls never count as the same item. Otherwise items match when their classes
            // are equal.
            return (old?.get(oldItemPosition)?.javaClass
                ?: true) == (new?.get(newItemPosition)?.javaClass ?: false)
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Position 0 always reports changed contents, so the first item is always rebound.
            if (oldItemPosition == 0 || oldItemPosition == (old?.size ?: -1)) {
                return false
            }

            // Other items count as unchanged when their hash codes are equal, with the same null
            // fallbacks as areItemsTheSame.
            return (old?.get(oldItemPosition)?.hashCode()
                ?: true) == (new?.get(newItemPosition)?.hashCode() ?: false)
        }
    }
}
