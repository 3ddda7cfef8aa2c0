/*
 * Shows a horizontal strip of media covers in which one item is selected and shows a playing
 * animation instead of its duration. The selection lives in the adapter's selectedData and is
 * matched by multimedia_id rather than by object. Cover clicks come back to the outer view through
 * each cover's view tag. selectData and selectNextItem update the adapter, then smooth-scroll to
 * the item, and setData clears the selection. A click fires onItemChosen and then onItemSelected,
 * while selectNextItem fires only onItemSelected.
 */
package com.alvevel.cartoon.view

import android.content.Context
import android.graphics.Rect
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.IdRes
import app.util.LayoutRes2
import cn.cydevex.ui.widget.LottieFixView
import cn.cydevex.util.DeviceUtils
import com.alvevel.business.app.AppHolder
import com.alvevel.business.widget.CornerImageView
import com.alvevel.cartoon.model.MediaInfoData
import recycler.BaseListAdapter

class CartoonListView: FrameLayout, View.OnClickListener {
    constructor(context: Context):this(context,null)
    constructor(context: Context,attrs: AttributeSet?):this(context,attrs,0)
    /**
     * adapter and recyclerView are vals with no initializer, so they must be assigned here. With
     * no item animator, the selection's notifyItemChanged calls redraw rows without a change
     * animation.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int):super(context,attrs,defStyle) {
        View.inflate(context, LayoutRes2.country,this)
        recyclerView = this.findViewById(IdRes.rvCartoonList)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false)
        adapter = MediaAdapter(this)
        recyclerView?.itemAnimator = null
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(object :RecyclerView.ItemDecoration(){

            // The first item gets 20dp on its left, the last gets 16dp left and 20dp right, and
            // the rest get 16dp left. With three items the left/right offsets are 20/0, 16/0 and
            // 16/20. A single item is matched by the first branch, so it gets only 20dp on its
            // left.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val lastSpace = DeviceUtils.dpToPx(20f,this@CartoonListView.context)
                val middleSpace = DeviceUtils.dpToPx(16f,this@CartoonListView.context)
                val currentIndex = parent.getChildAdapterPosition(view)
                if(currentIndex == 0) {
                    outRect.left = lastSpace
                } else if (parent.adapter?.itemCount?.minus(1) == currentIndex) {
                    outRect.left = middleSpace
                    outRect.right = lastSpace
                } else {
                    outRect.left = middleSpace
                }
                if (parent.getChildAdapterPosition(view) == 0 ) {
                    outRect.left = lastSpace
                }
            }
        })
    }

    private fun scrollToItem(data: MediaInfoData) {
        // This is null only when the adapter has no list. It uses the list's own equality, unlike
        // the id match used for selection.
        val indexOf = adapter.dataSet?.indexOf(data)
        if (indexOf != null) {
            recyclerView.smoothScrollToPosition(indexOf)
        }
    }

    /**
     * No listener is called here; onClick reports the change itself.
     */
    fun selectData(data: MediaInfoData) {
        adapter.updateSelection(data)
        scrollToItem(data)
    }

    fun selectNextItem() {
        // This is null when there is no data or no current selection, and then nothing happens. If
        // the selected id is not in the list, the same item is reported and scrolled to again.
        val nextData = adapter.selectNext()
        if(nextData != null) {
            onItemChooseListener?.onItemSelected(nextData)
            scrollToItem(nextData)
        }
    }

    override fun onClick(v: View?) {
        if(v != null && v.id == IdRes.ivCartoonCover) {
            val tag = v.tag
            if (tag is MediaInfoData) {
                // Clicking the already selected cover returns before any listener fires.
                if(tag.multimedia_id == adapter.selectedData?.multimedia_id) {
                    return
                }
                selectData(tag)
                onItemChooseListener?.onItemChosen(tag)
                onItemChooseListener?.onItemSelected(tag)
            }
        }
    }

    private val adapter: MediaAdapter
    private val recyclerView: RecyclerView
    var onItemChooseListener: OnItemChooseListener? = null

    interface OnItemChooseListener {
        fun onItemChosen(data: MediaInfoData)
        fun onItemSelected(data: MediaInfoData)
    }

    /**
     * Binds each row's cover, duration and play state, and sends cover clicks to the listener it
     * was given.
     */
    private class MediaAdapter(val listener: View.OnClickListener): BaseListAdapter<MediaInfoData>(null) {
        override fun bindItem(holder: ItemHolder?, data: MediaInfoData?, position: Int) {
            // Views are looked up by id with nullable casts, so a missing view is skipped.
            val imageView = holder?.getView(IdRes.ivCartoonCover) as CornerImageView?
            val tvDuration = holder?.getView(IdRes.tvDuration) as TextView?
            val playIcon = holder?.getView(IdRes.lottiePlaying) as LottieFixView?
            val locker = holder?.getView(IdRes.ivLock) as ImageView?

            val space = DeviceUtils.dpToPx(8f,holder?.itemView?.context)
            imageView?.setCornerRadii(space,space,space,space)
            imageView?.tag = data
            imageView?.setOnClickListener(listener)

            AppHolder.getInstance().imageLoader.load(data?.cover,imageView)
            // formatElapsedTime takes seconds, so a duration of 75 shows as 01:15.
            tvDuration?.text = if(data != null) { DateUtils.formatElapsedTime(data.duration) } else { null }

            locker?.visibility = View.GONE
            // INVISIBLE keeps the duration's space in the selected row. The else branch cancels
            // the animation because a reused holder may still carry it from an earlier bind.
            if(data?.multimedia_id == selectedData?.multimedia_id) {
                tvDuration?.visibility = View.INVISIBLE
                playIcon?.visibility = View.VISIBLE
                playIcon?.playAnimation()
            } else {
                tvDuration?.visibility = View.VISIBLE
                playIcon?.visibility = View.GONE
                playIcon?.cancelAnimation()
            }
        }

        /**
         * Stops the animation of a holder that goes back to the pool.
         */
        override fun onViewRecycled(holder: ItemHolder) {
            super.onViewRecycled(holder)
            val playIcon = holder.getView(IdRes.lottiePlaying) as LottieFixView?
            playIcon?.cancelAnimation()
        }

        override fun getLayoutId(viewType: Int): Int {
            return LayoutRes2.province
        }

        var selectedData: MediaInfoData? = null
            private set

        // Refreshes the previously and newly selected items; returns the new item's index or -1
        fun updateSelection(newData: MediaInfoData?): Int {
            var newIndex = -1
            var oldIndex = -1
            // Only the old and new rows are refreshed, so moving from index 2 to 5 notifies 2 and
            // 5. Because of the else-if, reselecting the current item marks it only as old, and
            // the method returns -1.
            dataSet?.forEachIndexed { index, any ->
                val data = any as MediaInfoData
                if(selectedData?.multimedia_id != null && data.multimedia_id== selectedData?.multimedia_id) {
                    oldIndex = index
                } else if(newData?.multimedia_id != null && data.multimedia_id == newData?.multimedia_id) {
                    newIndex = index
                }
            }
            selectedData = newData
            if(oldIndex != -1) {
                notifyItemChanged(oldIndex)
            }
            if(newIndex != -1) {
                notifyItemChanged(newIndex)
            }
            return newIndex
        }

        // Moves the selection to the following item, wrapping around to the first one
        fun selectNext(): MediaInfoData? {
            if(dataSet.isNullOrEmpty() || selectedData == null) {
                return null
            }
            var currentIndex = -1
            dataSet?.forEachIndexed { index, any ->
                val data = any as MediaInfoData
                if(selectedData?.multimedia_id != null && data.multimedia_id== selectedData?.multimedia_id) {
                    currentIndex = index
                }
            }
            // If the selected id is not found, the selection stays as it is and is returned
            // unchanged.
            if(currentIndex != -1) {
                // With four items and index 3 selected, this gives (3+1)%4 = 0, so the selection
                // wraps to the first item.
                val nextIndex = (currentIndex+1) % dataSet!!.size
                selectedData = dataSet!![nextIndex] as MediaInfoData
                notifyItemChanged(currentIndex)
                notifyItemChanged(nextIndex)
            }
            return selectedData
        }

        override fun setData(data: List<MediaInfoData>?) {
            // The selection is cleared before the new list is bound, so the new rows are drawn
            // against no selection.
            selectedData = null
            super.setData(data)
        }
    }

    fun setData(dataSet: List<MediaInfoData>?) {
        adapter.setData(dataSet)
    }
}
