/*
 * Dropdown list of text options built on BasePopupWindow, with a RecyclerView as the popup
 * content. The calls run in order. show sets the click callback, clears the highlight and installs
 * the options, then setContent sizes the popup. setHighLinePosition may then mark one row, and
 * showAt places the popup and scrolls to that row. A row tap reaches onClick through the adapter's
 * shared listener, which reads the row position stored in the view's tag and passes it to the
 * callback.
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
import app.ids.LayoutIds
import app.ids.ViewIds
import cn.cydevex.util.DeviceUtils

/**
 * 自定义Popup
 */
class OptionPopup(context: Context) : BasePopupWindow(context), View.OnClickListener {

    /**
     * 列表
     */
    private val recyclerView: RecyclerView

    /**
     * 列表适配器
     */
    val adapter: OptionAdapter

    fun hasItems(): Boolean {
        // Null items count as zero, so a popup with no options set reports false.
        return (adapter.items?.size ?: 0) > 0
    }

    /**
     * 点击事件回调
     */
    private var listener: OnItemClickListener? = null

    init {
        recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val padding = DeviceUtils.dpToPx(6f, context)
        recyclerView.setPadding(0, padding, 0, padding)
        adapter = OptionAdapter(null, this)
        recyclerView.adapter = adapter
        // The list is a fixed 216dp tall with 6dp of top and bottom padding; only its width
        // follows the content.
        recyclerView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DeviceUtils.dpToPx(216f, context)
            )
    }

    /**
     * 设置列表高亮显示位置
     * @param position 高亮显示位置
     */
    fun setHighLinePosition(position: Int) {
        adapter.setHighLinePosition(position)
        // The highlight can move to any row, so every row is rebound to recolor both the old and
        // the new row.
        adapter.notifyDataSetChanged()
    }

    /**
     * 显示Popup
     * @param listener 点击事件回调
     */
    fun show(options: Array<CharSequence?>?, listener: OnItemClickListener?) {
        this.listener = listener
        // Each show clears the previous highlight, so setHighLinePosition has to come after show.
        adapter.setHighLinePosition(-1)
        adapter.setItems(options)
        adapter.notifyDataSetChanged()
        super.setContent(recyclerView)
    }

    /**
     * 展示
     * @param anchor 参照视图
     */
    fun showAt(anchor: View) {
        super.showAtAnchor(anchor)
        // Scrolls only for a highlight inside the list; -1, meaning no highlight, and positions
        // past the end are skipped.
        if (adapter.highLinePosition != -1 && adapter.highLinePosition < adapter.itemCount) {
            recyclerView.scrollToPosition(adapter.highLinePosition)
        }
    }

    /**
     * 点击事件
     */
    override fun onClick(view: View?) {
        // The tag is the position bindItem stored on the row's text view.
        listener?.onItemClick(this, view?.tag as Int)
    }

    /**
     * 点击事件回调
     */
    interface OnItemClickListener {
        fun onItemClick(option: OptionPopup?, position: Int)
    }

    class OptionAdapter(owner: Array<CharSequence?>?, listener: View.OnClickListener) :
        RecyclerView.Adapter<OptionViewHolder?>() {
        /**
         * highLinePosition 高亮显示位置
         * owner 数据列表
         *
         */
        var highLinePosition: Int = -1
            private set

        /**
         * 数据列表
         */
        var items: Array<CharSequence?>? = null
            private set


        /**
         * 点击事件回调
         */
        val listener: View.OnClickListener

        init {
            items = owner
            this.listener = listener
        }

        fun getItem(position: Int): CharSequence? {
            return items?.get(position)
        }

        /**
         * @param position 高亮显示位置
         */
        fun setHighLinePosition(position: Int) {
            this.highLinePosition = position
        }

        /**
         * 设置数据列表
         * @param options 数据列表
         */
        fun setItems(options: Array<CharSequence?>?) {
            items = options
        }


        /**
         * 视图更新
         * @param viewHolder 视图
         * @param position 更新位置
         */
        fun bindItem(viewHolder: OptionViewHolder, position: Int) {
            // Storing the position in the tag lets one shared listener serve every row; the tag is
            // reset on each bind, so recycled views carry their current position.
            viewHolder.tvItem?.tag = position
            viewHolder.tvItem?.text = items?.get(position) ?: ""
            viewHolder.tvItem?.setOnClickListener(listener)
            // Only the highlighted row gets the accent color. Every other row is set back to
            // white, because a recycled view may still carry the accent.
            if (highLinePosition == position) {
                viewHolder.tvItem?.setTextColor(Color.parseColor("#FF8629"))
            } else {
                viewHolder.tvItem?.setTextColor(Color.WHITE)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.option_popup_item, parent, false)
            return OptionViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            bindItem(holder, position)
        }
    }

    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvItem : TextView?

        init {
            tvItem = view.findViewById(ViewIds.option_item_text)
        }
    }
}
