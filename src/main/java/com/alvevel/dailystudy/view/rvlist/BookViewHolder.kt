/*
 * Binds a DailyStudyBook to its BookItemView and chooses which connector bars to show from the
 * adapter position. The left bar shows on every item but position 0. The right bar shows on every
 * book but the last one. The last book sits at itemCount - 2 when an exam card ends the list, so
 * with 5 items ending in an exam, books 0–3 get right bars only at positions 0–2.
 */
package com.alvevel.dailystudy.view.rvlist

import android.view.View
import com.alvevel.dailystudy.model.DailyStudyBook
import com.alvevel.dailystudy.model.DailyStudyExamInfo

class BookViewHolder constructor(val itemView: View, val adapter: MultipleAdapter) : BaseViewHolder(itemView) {

    override fun bindData(dataObj: Any) {
        val dataList = adapter.data
        val hasExamInfo = (dataList?.get(adapter.itemCount - 1) is DailyStudyExamInfo)
        val curBookSeq = adapter.currentSequence
        val data = dataObj as DailyStudyBook
        val itemViewCur = itemView as BookItemView
        itemViewCur.setData(data, adapterPosition > 0, if (hasExamInfo)
                adapterPosition < adapter.itemCount - 2
            else
                adapterPosition < adapter.itemCount - 1, curBookSeq)
    }
}
