/*
 * Shows home page library themes as a non-scrolling two-column grid of theme cards. addViews
 * installs an adapter over the given list. Each bind fills a card, adds a click handler when the
 * item has a route and reports a module show event. A click reports a module click and then opens
 * the route. The item decoration spaces the columns evenly, and the view cache is turned off, so
 * cards are rebound and reported again whenever they are reattached.
 */
package com.alvevel.dailystudy.home.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppContextHolder
import app.util.DimensionUtil
import cn.cydevex.ui.ActivityUtil
import com.alvevel.dailystudy.home.model.HomePageDataV2
import com.obvalia.data.UMAnalyticsHelper
import router.Router

class HomePageLibraryGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {
    private var myAdapter: HomePageLibraryAdapter? = null

    /**
     * Uses a single view type; every position gets a HomePageLibraryThemeViewV2 card.
     */
    inner class HomePageLibraryAdapter(private val items: List<HomePageDataV2>) :
        RecyclerView.Adapter<HomePageLibraryAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(HomePageLibraryThemeViewV2(parent.context))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(items[position], position)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class ViewHolder(itemView: HomePageLibraryThemeViewV2) :
            RecyclerView.ViewHolder(itemView) {
            fun bind(info: HomePageDataV2, position: Int) {
                // An empty title sends a diagnostic event, but the card is still bound with
                // whatever data it has.
                if (TextUtils.isEmpty(info.title)) {
                    UMAnalyticsHelper.reportEvent("homeData", "STYLE_MODULE_LIBRARY null")
                }

                val view: HomePageLibraryThemeViewV2 = itemView as HomePageLibraryThemeViewV2
                view.setText(info.title)
                view.setDesc(info.desc)
                view.setImg(info.icon)
                // A null or malformed colour makes parseColor throw; the throw is swallowed, so
                // the card keeps its existing background.
                try {
                    view.setBgColor(Color.parseColor(info.backgroundColor))
                } catch (_: Throwable) {
                }
                val route = info.route
                // A click handler is attached only when the item has a route.
                route?.let {
                    view.setClickedListener { v ->
                        ActivityUtil.getActivity(v?.context)?.let {
                            // The click is reported before navigation, with the same position and
                            // item as the show event.
                            report(true, position, info)
                            Router.getInstance().open(it, route)
                        }
                    }
                }
                // Show is reported on every bind, not once per item.
                report(false, position, info)
            }
        }
    }

    init {
        // Two columns, and the layout manager refuses scrolling in both directions, so the grid
        // never scrolls by itself.
        layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // 20dp padding on the left, top and right, and none at the bottom.
        setPadding(
            DimensionUtil.dpToPx(20),
            DimensionUtil.dpToPx(20),
            DimensionUtil.dpToPx(20),
            0
        )
        // Must match the span count of 2 given to the GridLayoutManager above, or the column test
        // below picks the wrong side.
        val spanCount = 2
        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Even positions sit in the left column and get 7.5dp on their right; odd
                // positions get 7.5dp on their left. For example, positions 0 and 1 end up 15dp
                // apart.
                if (parent.getChildAdapterPosition(view) % spanCount != 0) {
                    outRect.left = DimensionUtil.floatDpToPx(7.5f)
                } else {
                    outRect.right = DimensionUtil.floatDpToPx(7.5f)
                }
                // 6dp above and below each card gives 12dp between rows.
                outRect.top = DimensionUtil.dpToPx(6)
                outRect.bottom = DimensionUtil.dpToPx(6)
            }
        })
        // With no view cache, a detached card goes straight to the recycled pool and must be
        // rebound, which re-sends its show event.
        setItemViewCacheSize(0)
    }

    /**
     * The existing adapter is reused when there is one; gridList is only used to build a new
     * adapter when myAdapter is null.
     */
    fun addViews(gridList: List<HomePageDataV2>) {
        val adapter = myAdapter
        setAdapter(adapter ?: HomePageLibraryAdapter(gridList))
    }

    /**
     * ele_order is the 1-based position; clicked selects between the click and the show event
     * names, and both send the same keys.
     */
    fun report(clicked: Boolean = false, index: Int, info: HomePageDataV2) {
        val map = HashMap<String, Any?>()
        map["ele_order"] = index + 1
        map["module_id"] = info.id
        map["show_style_spe"] = info.style
        UMAnalyticsHelper.reportEvent(
            AppContextHolder.getAppContext(),
            "首页_v2110", if (clicked) "模块_click" else "模块_show", map
        )
    }
}
