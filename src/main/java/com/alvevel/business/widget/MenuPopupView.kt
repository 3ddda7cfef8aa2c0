/*
 * Shows a list of text choices in a popup that points at an anchor view and reports which row was
 * tapped. The popup owns one RecyclerView whose adapter holds the labels and the highlighted
 * index. showMenu loads new labels, clears the highlight and sets the list as the popup content;
 * showAt then displays it and scrolls to the highlighted row. Each row label keeps its position in
 * its tag, which onClick reads to tell the listener.
 */
package com.alvevel.business.widget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.base.util.DisplayUtil
import res.Layouts
import res.ResourceIds
/**
 * 通用的PopupMenu 组件
 */
class MenuPopupView(context: Context) : MoreMenuPopup(context), View.OnClickListener {

    /**
     * Replaced on every showMenu call; while null, taps are ignored.
     */
    private var listener: OnMenuItemClickListener? = null

    interface OnMenuItemClickListener {
        fun onItemClick(menu: MenuPopupView?, position: Int)
    }

    /**
     * Built once and reused across showMenu calls.
     */
    private val recyclerView = RecyclerView(context)
    private val adapter: MenuAdapter
    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        val padding = DisplayUtil.dpToPx(6.0f, context)
        recyclerView.setPadding(0, padding, 0, padding)
        // The popup itself handles clicks for every row label.
        adapter = MenuAdapter(null, this)
        recyclerView.adapter = adapter

        // Width wraps content (-2), and height is fixed at 216dp (36 × 6), so longer lists scroll
        // inside it.
        recyclerView.layoutParams = ViewGroup.LayoutParams(-2, DisplayUtil.dpToPx(36f * 6, context))
    }

    class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView?

        init {
            val itemLabel = itemView.findViewById<TextView>(ResourceIds.tvItem)
            label = itemLabel
        }

    }

    class MenuAdapter(private var items: Array<CharSequence>?, private val listener: View.OnClickListener) : RecyclerView.Adapter<MenuItemViewHolder>() {
        /**
         * -1 means no row is highlighted.
         */
        private var selectedIndex = -1

        fun getItem(i: Int): CharSequence? {
            val toCheck = this.items
            return toCheck?.get(i)
        }

        override fun getItemCount(): Int {
            val localItems = this.items
            return localItems?.size ?: 0
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MenuItemViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                    .inflate(Layouts.pbb_item_view_textview_menu, viewGroup, false)
            return MenuItemViewHolder(view)
        }

        override fun onBindViewHolder(menuItemViewHolder: MenuItemViewHolder, i: Int) {
            val label = menuItemViewHolder.label
            if (label != null) {
                // onClick casts this tag back to Int to learn the tapped position.
                label.tag = i
                label.text = if (items == null) "" else items!![i]
                label.setOnClickListener(listener)
                //设置选中与非选中的颜色
                if (selectedIndex == i) {
                    label.setTextColor(Color.parseColor("#FF8629"))
                } else
                    label.setTextColor(Color.WHITE)

            }
        }

        fun setItems(items: Array<CharSequence>?) {
            // Does not notify; callers run notifyDataSetChanged afterwards.
            this.items = items
        }

        fun setSelectedIndex(index: Int) {
            this.selectedIndex = index
        }

        fun getSelectedIndex(): Int {
            return this.selectedIndex
        }


        fun getItems() = this.items
    }

    /**
     * False for both a null array and an empty one.
     */
    fun hasItems(): Boolean {
        return if (adapter.getItems() != null)
            adapter.getItems()!!.size > 0
        else
            false
    }

    fun getAdapter()= adapter

    fun setSelectedIndex(selectedIndex: Int) {
        adapter.setSelectedIndex(selectedIndex)
        // Rebinds all rows so the previous highlight turns white.
        adapter.notifyDataSetChanged()
    }

    fun showMenu(items: Array<CharSequence>?, listener: OnMenuItemClickListener?) {
        this.listener = listener
        // Cleared first so an index from the last menu does not mark a row in the new one.
        adapter.setSelectedIndex(-1)
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
        setMenuContent(recyclerView)

    }

    fun showAt(anchor: View) {
        showPointingAt(anchor)
        // With 3 items and index 2 it scrolls to row 2; index -1 or 5 skips scrolling.
        if (adapter.getSelectedIndex() != -1 && adapter.getSelectedIndex() < adapter.itemCount) {
            recyclerView.scrollToPosition(adapter.getSelectedIndex())
        }
    }

    override fun onClick(v: View?) {
        listener?.onItemClick(this, v?.tag as Int)
    }

}
