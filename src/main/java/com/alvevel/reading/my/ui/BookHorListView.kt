/*
 * Wraps a horizontal RecyclerView of purchased books together with a "more" link. setBookData
 * hands the list to BookAdapter and then refreshes it. The link reports an analytics event and
 * opens the purchase page for the current package id.
 */
package com.alvevel.reading.my.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ui.ActivityUtil
import com.alvevel.reading.my.model.PkgInfoExt
import com.obvalia.data.UMAnalyticsHelper
import resource.R
import router.Router

class BookHorListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val moreView: TextView
    private val bookList: RecyclerView
    /**
     * Starts at 1, so a tap on "more" before setPkgId is called opens package 1.
     */
    private var pkgId: Long = 1
    private val adapter: BookAdapter

    init {
        inflate(context, R.layout.view_book_list, this)
        // `!!` makes construction throw if the inflated layout lacks this id.
        moreView = findViewById(R.id.tvKnowMore)!!
        bookList = findViewById(R.id.rvBooks)!!
        adapter = BookAdapter()
        bookList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        bookList.adapter = adapter
        moreView.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Nothing is reported or opened when no activity can be found from the clicked view's
        // context.
        ActivityUtil.getActivity(view?.context)?.let { context ->
            UMAnalyticsHelper.reportEvent("Me_Page", "click_purchased_books_more")
            Router.getInstance().open(context, "/user/purchase?pkgid=$pkgId")
        }
    }

    fun setBookData(list: List<PkgInfoExt.BookInfo>?) {
        adapter.setData(list)
        // Needed because BookAdapter.setData only stores the list; without this call the old rows
        // would stay on screen.
        adapter.notifyDataSetChanged()
    }

    fun setPkgId(pkgId: Long) {
        this.pkgId = pkgId
    }
}
