/*
 * Binds one row of a home-page book module: each adapter instance shows a three-book slice of
 * info.list chosen by groupNo and sends analytics events through UMAnalyticsHelper. bindItemHolder
 * fills the holder's book views, stores each BookItem in its view's tag and registers this adapter
 * as their click listener. onClick then picks the "more" route by view id, or opens the picture
 * book detail page from the tag. Only the group 0 instance shows the module title and calls
 * report(), so module, theme and book show events are sent from one row per module, not from every
 * group.
 */
package com.alvevel.dailystudy.home.adapter

import android.graphics.Color
import android.view.View
import app.util.AppContextHolder
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.home.model.DataInfoBooks
import com.alvevel.dailystudy.home.model.HomePageData
import com.alvevel.dailystudy.home.view.HomePageBooksView
import com.alvevel.dailystudy.home.view.LibraryPicBookItemView
import com.alvevel.dailystudy.picbook.PicBookDetailActivity
import com.obvalia.data.UMAnalyticsHelper
import router.Router

/**
 * index is the module's position on the home page, sent as ele_order index + 1; groupNo picks
 * which three books of info.list this instance binds.
 */
class HomePageBooksAdapter(val data: HomePageData, val info: DataInfoBooks, val index: Int, val groupNo: Int) :
    RecyclerDataAdapter<HomePageBooksView>(HomePageBooksView::class.java), View.OnClickListener {

    private fun onBookItemClicked(view: View?, item: DataInfoBooks.BookItem) {
        PicBookDetailActivity.open(view?.context, item.bookId)
        reportBookClick(item)
    }

    private fun onMoreClicked(view: View?) {
        // Routing needs an Activity, so if the view, its context or the activity lookup is null
        // the click is dropped.
        val activity = view?.context?.let { ActivityUtil.getActivity(it) } ?: return
        Router.getInstance().open(activity, data.route)
    }

    private fun reportBookClick(item: DataInfoBooks.BookItem) {
        val map = HashMap<String, Any?>()
        // ele_order is the 1-based position in the whole list, not within the group: the second
        // book of group 1 (list index 4) reports 5; indexOf finds the first equal item.
        map["ele_order"] = info.list.indexOf(item) + 1
        map["book_id"] = item.bookId
        map["module_id"] = data.id
        map["theme_id"] = info.themeId
        UMAnalyticsHelper.reportEvent(
            AppContextHolder.getAppContext(),
            "首页_v2110",
            "模块内绘本_click",
            map
        )
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.tvMore) {
            onMoreClicked(v)
        } else {
            // Empty slots get a null tag in bindItemHolder, so clicks on them return here.
            val item = v?.tag ?: return
            if (v != null && item is DataInfoBooks.BookItem) {
                onBookItemClicked(v, item)
            }
        }
    }

    fun report() {
        val map = HashMap<String, Any?>()
        map["ele_order"] = index + 1
        map["module_id"] = data.id
        map["show_style_spe"] = data.style
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "首页_v2110", "模块_show", map)

        val themeMap = HashMap<String, Any?>()
        themeMap["theme_id"] = info.themeId
        themeMap["module_id"] = data.id
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "首页_v2110", "模块内主题_show", themeMap)

        // Book show events cover every entry of the list, not just this group's three, with
        // ele_order as list position + 1; a null entry reports book_id 0.
        info.list?.forEachIndexed { index, bookItem ->
            val map = HashMap<String, Any?>()
            map["ele_order"] = index + 1
            map["module_id"] = data.id
            map["theme_id"] = info.themeId
            map["book_id"] = bookItem?.bookId ?: 0L
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "首页_v2110", "模块内绘本_show", map)
        }
    }

    override fun bindItemHolder(holder: HomePageBooksView?, position: Int, itemCount: Int) {
        holder?.setTitle(data.title)
        val color = info.routeColor
        if (color != null) {
            // parseColor takes strings such as #RRGGBB and throws IllegalArgumentException on a
            // malformed value.
            holder?.setMoreBtnColor(Color.parseColor(color))
        }
        holder?.setMoreClickListener(this)
        // Each group shows three books.
        holder?.getBooksViews()?.forEachIndexed { index, libraryPicBookItemView ->
            val item = info.list?.getOrNull(groupNo * 3 + index)
            // The list index is groupNo * 3 + slot index; for groupNo 2 the third slot reads index
            // 8, and past the end of the list getOrNull gives null.
            if (item == null) {
                // INVISIBLE keeps the slot's layout space, and clearing the tag stops a BookItem
                // from an earlier bind being opened from an empty slot.
                libraryPicBookItemView.visibility = View.INVISIBLE
                libraryPicBookItemView.tag = null
            } else {
                libraryPicBookItemView.visibility = View.VISIBLE
                libraryPicBookItemView.setIcon(item.icon)
                libraryPicBookItemView.setIsVip(item.isVip)
                libraryPicBookItemView.setLevel(item.level)
                libraryPicBookItemView.setTitle(item.title)
                libraryPicBookItemView.tag = item
            }
            // Every slot gets the listener, hidden ones too; onClick ignores those with a null
            // tag.
            libraryPicBookItemView.setOnClickListener(this@HomePageBooksAdapter)
        }
        // Only the first group shows the title and reports, so the module's show events come once
        // per bind of that row.
        if (groupNo == 0) {
            holder?.setTitleVisible(true)
            report()
        } else {
            holder?.setTitleVisible(false)
        }
    }
}
