/*
 * Fills a fixed set of icon slots in a placeholder view from the module's icon list and turns taps
 * on them into route navigation. updateUI writes each item's icon and title into a slot, stores
 * the item as the slot's tag and sets this controller as the click listener. onClick reads the tag
 * back to report an analytics event and navigate to the item's route. onDataUpdate redraws only
 * when isDataChanged reports a difference, and that check is also what stores the new data.
 */
package com.alvevel.reading.overseas.card.controller

import android.view.View
import android.view.ViewGroup
import com.alvevel.business.app.BaseActivity
import com.alvevel.reading.overseas.card.model.CardModuleData
import com.alvevel.reading.overseas.card.model.PlaceholderItem
import com.alvevel.reading.overseas.card.view.CardPlaceholderItemView
import com.alvevel.reading.overseas.card.view.CardPlaceholderView
import com.obvalia.data.UMAnalyticsHelper
import router.Router

/**
 * 首页主要功能入口
 * @property placeholderView CardPlaceholderView
 */
class PlaceholderCtr(activity: BaseActivity, rootView: ViewGroup, moduleData: CardModuleData) :
        BaseCardCtr(activity, rootView, moduleData), View.OnClickListener {

    var placeholderView: CardPlaceholderView

    init {
        placeholderView = CardPlaceholderView(activity.baseContext)
        rootView.addView(placeholderView)
        parseData()
    }

    /**
     * Walks the current list by index against the new one. On the first unequal item it replaces
     * moduleData and returns true. Equal lists, a longer new list with the same leading items, or
     * an exception such as indexing past a shorter new list all return false and keep the old
     * data.
     */
    private fun isDataChanged(moduleData: CardModuleData): Boolean {
        try {
            for ((i, item) in this.moduleData.info.listopicon.withIndex()) {
                if (!item.equals(moduleData.info.listopicon[i])) {
                    this.moduleData = moduleData
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
        return false
    }

    private fun parseData() {
        updateUI()
    }

    private fun updateUI() {
        for ((i, placeholderItem) in moduleData.info.listopicon.withIndex()) {
            // Items beyond the number of slots are dropped; for example 6 items and 4 slots fill
            // slots 0 to 3 only.
            if (i >= placeholderView.ivHolderArr.size) {
                break
            }
            (placeholderView.ivHolderArr[i] as CardPlaceholderItemView).apply {
                setIcon(placeholderItem.pic)
                setTitle(placeholderItem.title)
                tag = placeholderItem
                setOnClickListener(this@PlaceholderCtr)
            }
        }
    }

    override fun onClick(v: View?) {
        val tag = v?.tag
        // Only slots tagged in updateUI carry a PlaceholderItem, so taps on any other view do
        // nothing.
        if (tag is PlaceholderItem) {
            UMAnalyticsHelper.reportEvent("new_main_page", "click_${tag.label}")
            Router.getInstance().navigate(activity, tag.route)
        }
    }

    override fun onDataUpdate(data: CardModuleData) {
        super.onDataUpdate(data)
        if (isDataChanged(data)) {
            updateUI()
        }
    }
}
