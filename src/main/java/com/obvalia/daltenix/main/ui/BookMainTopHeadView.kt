/*
 * Inflates the main screen's top header layout into itself and exposes its banner, banner
 * indicator and level-list recycler. The banner accessors look their views up on every call and
 * throw if the id is absent. The recycler lookup runs once, on first access, and is then cached.
 */
package com.obvalia.daltenix.main.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.ResourceIdsNine
import app.core.ResourceIdsSeven
import com.alvevel.business.widget.banner.BannerView

class BookMainTopHeadView @JvmOverloads constructor(context: Context,
      attrs: AttributeSet? = null,
      defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val levelRecyclerLazy = lazy {
        findViewById<RecyclerView>(ResourceIdsNine.level_recycler)
    }
    init {
        View.inflate(context, ResourceIdsSeven.view_book_main_top_head, this)
    }

    fun getBannerView(): BannerView {
        return findViewById<BannerView>(ResourceIdsNine.banner_view)!!
    }

    fun getIndivatorRoot(): BannerIndicatorView {
        return findViewById<BannerIndicatorView>(ResourceIdsNine.banner_indicator)!!
    }

    fun getLevelRecycler() = levelRecyclerLazy.value
}
