/*
 * Binds an item by casting the holder's view to ExamItemView and the item to DailyStudyExamInfo; a
 * mismatch throws.
 */
package com.alvevel.dailystudy.view.rvlist

import android.view.View
import com.alvevel.dailystudy.model.DailyStudyExamInfo

class ExamViewHolder(val itemView: View) : BaseViewHolder(itemView) {
    override fun bindData(data: Any) {
        val itemView = itemView as ExamItemView
        itemView.setData(data as DailyStudyExamInfo)
    }
}
