/*
 * Lists a book's key words, two per row, inside llContainer. The title shows only when the list is
 * non-empty, and then an analytics show event is reported. bookId and eventTag are read during
 * setKeyWords and copied into the event and into each row, so they must be set first.
 */
package com.alvevel.dailystudy.picbook.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.picbook.model.BookCharacter
import com.obvalia.data.UMAnalyticsHelper

class PicBookKeyWordsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val llContainer: ViewGroup
    val tvTitle: TextView

    /**
     * Changing these after setKeyWords does not reach rows that are already built.
     */
    var bookId: Long = 0
    var eventTag: String? = null

    init {
        View.inflate(context, R.layout.daily_study_pic_book_key_words, this)
        llContainer = findViewById(R.id.llContainer)
        tvTitle = findViewById(R.id.tvTitle)
    }

    fun setKeyWords(list: List<BookCharacter>?) {
        // Clearing first makes a repeated call replace the rows instead of appending to them.
        llContainer.removeAllViews()

        if (list != null && list.isNotEmpty()) {
            tvTitle.visibility = View.VISIBLE

            val maps = HashMap<String, Any>()
            maps["book_id"] = bookId
            // Sent on every call with a non-empty list, carrying book_id and the eventTag.
            UMAnalyticsHelper.reportEvent(context, eventTag, "重点单词_模块_show", maps)
        } else {
            tvTitle.visibility = View.GONE
        }

        // each row view shows a pair of key words
        list?.forEachIndexed { index, bookCharacter ->
            if (index % 2 == 0) {
                // Only even indices start a row. With five words, rows start at 0, 2 and 4, and
                // the last row's partner, from getOrNull(5), is null.
                val wordsView = PicBookKeyWorldsItemView(context)
                wordsView.eventTag = eventTag
                wordsView.bookId = bookId
                wordsView.setKeyWords(bookCharacter, list.getOrNull(index + 1))
                llContainer.addView(wordsView)
            }
        }
    }

}
