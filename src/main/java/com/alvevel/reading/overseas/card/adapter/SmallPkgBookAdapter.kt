/*
 * Binds one CardBookInfo into a SmallPkgBookItemView inside a RecyclerView and delays loading an
 * uncached cover until scrolling stops. bindView remembers the bound view and its position, then
 * draws the cached cover or a default one. A scroll listener added at construction calls
 * preloadNearbyCovers each time scrolling goes idle, and that method loads the cover once the item
 * is near the visible range. hasViewHolder guards the call, because mViewHolder stays unset until
 * a bind at a nonzero position.
 */
package com.alvevel.reading.overseas.card.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.AppInstance
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.ItemBinder
import com.alvevel.reading.overseas.card.controller.SmallPkgDialogController
import com.alvevel.reading.overseas.card.model.CardBookInfo
import com.alvevel.reading.overseas.card.view.SmallPkgBookItemView

class SmallPkgBookAdapter(
    data: CardBookInfo,
    private val activity: BaseActivity,
    private val clickListener: View.OnClickListener,
    private val recyclerView: RecyclerView
) : ItemBinder<SmallPkgBookItemView>(SmallPkgBookItemView::class.java) {

    private var bookInfo: CardBookInfo = data
    lateinit var mViewHolder: SmallPkgBookItemView
    /**
     * Adapter position from the last bind, which preloadNearbyCovers compares against the visible
     * range.
     */
    private var position: Int = 0
    /**
     * Computed from the initial cover and updated by setBookInfo.
     */
    var mCoverKey: String = extractCoverKey(data.cover.tiny)

    init {

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (hasViewHolder()) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        preloadNearbyCovers()
                    }

                }
            }
        })

    }

    override fun bindView(view: SmallPkgBookItemView?, position: Int, type: Int) {
        // Position 0 skips binding entirely, so mViewHolder, position, the tag and the show log
        // are all left unchanged.
        if (position == 0) {
            return
        }
        view?.run {
            mViewHolder = this
            this@SmallPkgBookAdapter.position = position
            setOnClickListener(clickListener)
            setIsLocked(
                !SmallPkgDialogController.canReadBook(
                    bookInfo
                )
            )
            tag = bookInfo
            // Only an already cached cover is drawn here. An uncached one waits for
            // preloadNearbyCovers.
            if (!AppInstance.getInstance().imageLoader.isCached(
                    bookInfo.cover?.tiny,
                    mCoverKey
                )
            ) {
                mViewHolder.setDefaultCover()
            } else {
                mViewHolder.setBookCover(bookInfo.cover?.tiny)
            }
            setIsHot(bookInfo.ishot)
        }
        SmallPkgDialogController.logBookShow(
            bookInfo
        )
    }

    // Returns the part of the cover address after the first '/'
    fun extractCoverKey(cover: String?): String {
        // With no '/', indexOf gives -1 and the whole string is kept. For example, "a/b/c" gives
        // "b/c", "abc" gives "abc", and null gives an empty key.
        cover?.run {
            try {
                return substring(indexOf("/") + 1)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        return ""
    }

    fun getBookInfo(): CardBookInfo {
        return bookInfo
    }

    fun hasViewHolder(): Boolean {
        return this::mViewHolder.isInitialized
    }

    fun setBookInfo(bookInfo: CardBookInfo) {
        this.bookInfo = bookInfo
        // The held view's tag still points at the old bookInfo until the next bindView, so
        // preloadNearbyCovers skips loading until then.
        mCoverKey = extractCoverKey(bookInfo.cover?.tiny)
    }

    // Loads the cover once the item is within three positions of the visible range
    fun preloadNearbyCovers() {
        try {
            if (recyclerView.layoutManager is LinearLayoutManager) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstItemPos = layoutManager.findFirstVisibleItemPosition()
                val lastItemPos = layoutManager.findLastVisibleItemPosition()
                // For example, with positions 5 to 10 visible, positions 2 through 13 load and
                // position 14 does not. The identity check on the tag skips the load when the held
                // view now carries a different CardBookInfo.
                if (position >= firstItemPos - 3 && position <= lastItemPos + 3 && mViewHolder.tag === bookInfo) {
                    mViewHolder.setBookCover(bookInfo.cover?.tiny)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
