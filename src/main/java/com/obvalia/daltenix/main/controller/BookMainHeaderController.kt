/*
 * Builds the header of the book main list: a RelativeLayout that wraps a BookMainTopHeadView and
 * uses AbsListView params to fill the width and wrap its height. A level-list controller gets the
 * head view's recycler, and a banner controller gets the head view itself; refreshContent asks
 * both to update.
 */
package com.obvalia.daltenix.main.controller

import android.widget.AbsListView
import android.widget.RelativeLayout
import com.alvevel.business.app.BaseActivity
import com.obvalia.daltenix.main.ui.BookMainTopHeadView

class BookMainHeaderController(activity: BaseActivity) {
    private val topHeadView = BookMainTopHeadView(activity)
    private val levelController: LevelListController
    private val bannerController: BookMainBannerController

    val rootLayout: RelativeLayout = RelativeLayout(activity).apply {
        layoutParams = AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT
        )
        addView(topHeadView)
    }

    /**
     * Runs after the property initializers above, so topHeadView already exists when its recycler
     * and the view itself are handed to the controllers.
     */
    init {
        levelController = LevelListController(activity, topHeadView.getLevelRecycler())
        bannerController = BookMainBannerController(activity, topHeadView)
    }

    fun refreshContent() {
        levelController.setupLevelList()
        bannerController.loadIfNeeded()
    }
}
