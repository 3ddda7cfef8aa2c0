/*
 * Shows one book from a CardBookInfo in a recycler row and loads its tiny cover image lazily. When
 * a row is bound, the adapter records that view and its position, sets the lock, hot mark and
 * click listener, and shows the cover at once only if the image loader has cached it. Otherwise a
 * default cover stays until the attached RecyclerView stops scrolling. Then updateCover checks
 * whether the recorded position is near the visible range before loading the real cover.
 */
package com.alvevel.reading.overseas.card.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.business.app.AppHolder
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.card.controller.SmallPkgHelper
import com.alvevel.reading.overseas.card.model.CardBookInfo
import com.alvevel.reading.overseas.card.view.SmallPkgBookItemView

class SmallPkgItemAdapter(var data: CardBookInfo,
                          val activity: BaseActivity,
                          val clickLis: View.OnClickListener,
                          var recyclerView: RecyclerView) : RecyclerDataAdapter<SmallPkgBookItemView>(SmallPkgBookItemView::class.java) {
    /**
     * Last bound view and position, overwritten on every bind; updateCover reads both, so it acts
     * only on the most recent binding.
     */
    lateinit var mViewHolder: SmallPkgBookItemView
    var mPos = 0
    lateinit var mCoverKey: String

    /**
     * Drops everything up to and including the first "/", so "a/b/c" gives "b/c". A url without
     * "/" gives indexOf -1, so the whole string is kept, and a null url gives "".
     */
    fun getCoverKey(url: String?): String {
        return try {
            url?.substring(url.indexOf("/") + 1) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    init {
        mCoverKey = getCoverKey(data.cover.tiny)
        // The listener is added once per adapter instance and never removed. It does nothing until
        // a view has been bound, because mViewHolder is lateinit.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (!isHolderInit()) {
                    return
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateCover()
                }
            }
        })
    }

    fun isHolderInit(): Boolean {
        return ::mViewHolder.isInitialized
    }

    fun updateCover() {
        try {
            // With first visible 10 and last visible 14, positions 7 through 17 load. The identity
            // check on the tag skips a view that has since been rebound to other data.
            if (recyclerView.layoutManager is LinearLayoutManager) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPositions: Int = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPositions: Int = layoutManager.findLastVisibleItemPosition()
                // Only load the cover when the item is within three rows of the visible range
                if (mPos >= firstVisibleItemPositions - 3
                        && mPos <= lastVisibleItemPositions + 3
                        && mViewHolder.tag === data) {
                    mViewHolder.setBookCover(data.cover?.tiny)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun bindItemHolder(view: SmallPkgBookItemView?, position: Int, viewType: Int) {
        // Position 0 returns before anything else, including the show report below.
        if (position == 0) {
            return
        }
        if (view != null) {
            mViewHolder = view
            mPos=position
            view.setOnClickListener(clickLis)
            view.setIsLocked(!SmallPkgHelper.canRead(data))
            view.setTag(data)
            // An uncached cover keeps the default image until the next idle scroll state triggers
            // updateCover.
            if (!AppHolder.getInstance().imageLoader.isCached(data.cover?.tiny, mCoverKey)) {
                mViewHolder.setDefaultBookCover()
            } else {
                mViewHolder.setBookCover(data.cover?.tiny)
            }

            view.setIsHot(data.ishot)
        }

        // Reported for every position except 0, even when the view is null.
        SmallPkgHelper.reportBookShow(data)
    }

}
