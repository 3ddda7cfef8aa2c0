/*
 * Hosts a two-column grid RecyclerView whose items come from setDataList, and each item's span,
 * out of 2, sets how many columns it takes. An item decoration spaces only CartoonItemView
 * children, chosen by adapter position, and reads marginTitle each time the grid lays out.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.business.recycler.BaseRecyclerAdapter
import com.alvevel.business.recycler.NestedGridLayoutManager
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.R

/**
 * @Description:  卡片列表子列表
 */
class CartoonListInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    var marginTitle = 0
    private val gridRecyclerView: RecyclerView by lazy { findViewById(R.id.gridRecyclerView)!! }

    var adapter: BaseRecyclerAdapter<RecyclerDataAdapter<*>>
    init {
        inflate(context, R.layout.os_card_cartoon_list, this)
        adapter = BaseRecyclerAdapter()
        val gridLayoutManager = NestedGridLayoutManager(context, 2)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Looks up the item at each position, so every RecyclerDataAdapter in the list
                // must carry a span of 1 or 2, or GridLayoutManager rejects it.
                return adapter.getItem(position).span
            }
        }
        gridRecyclerView.layoutManager = gridLayoutManager
        // Nested scrolling is turned off so the grid does not pass scrolls to a parent; fixed size
        // tells the RecyclerView that item changes do not alter its own size.
        gridRecyclerView.isNestedScrollingEnabled = false
        gridRecyclerView.setHasFixedSize(true)
        gridRecyclerView .adapter = adapter
        marginTitle = resources.getDimensionPixelOffset(R.dimen.dp_8)
        gridRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                if (view is CartoonItemView){
                    val pos = parent.getChildAdapterPosition(view)
                    // Parity follows the adapter position, not the column: positions 0, 2 and 4
                    // get dp_7 left and dp_20 right, and odd positions get the reverse.
                    if (pos%2 == 0){
                        outRect.left = parent.resources.getDimensionPixelOffset(R.dimen.dp_7)
                        outRect.right = parent.resources.getDimensionPixelOffset(R.dimen.dp_20)
                    }else{
                        outRect.left = parent.resources.getDimensionPixelOffset(R.dimen.dp_20)
                        outRect.right = parent.resources.getDimensionPixelOffset(R.dimen.dp_7)
                    }
                    // Positions 1 and 2 take marginTitle (dp_8) on top; every other cartoon item
                    // gets dp_16.
                    if(pos == 1 ||pos == 2 ){
                        outRect.top =  marginTitle
                    }else{
                        outRect.top = parent.resources.getDimensionPixelOffset(R.dimen.dp_16)
                    }
                }

            }
        })
    }

    fun setDataList(adapterList: List<RecyclerDataAdapter<*>>) {
        adapter.setDataList(adapterList,true)
    }
}
