/*
 * The top placeholder row of the daily list is bound here: its root is sized from
 * topPlaceholderIndex and padding, and the today hint shows when expanded is true, on the same odd
 * or even side rule as the book rows.
 */
package daltenix.daily.adapter

import android.view.View
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.obvalia.daltenix.daily.controller.DailyItemCtr
import com.obvalia.daltenix.daily.view.DailyTopPlaceHolderView

class DailyTopPlaceholderAdapter constructor(
    private val dailyItemCtr: DailyItemCtr,
    private val topPlaceholderIndex: Int,
    private val padding: Int
) : RecyclerDataAdapter<DailyTopPlaceHolderView>(DailyTopPlaceHolderView::class.java) {

    var expanded: Boolean = false

    override fun bindItemHolder(itemHolder: DailyTopPlaceHolderView?, childPos: Int, groupPos: Int) {
        bindView(itemHolder as DailyTopPlaceHolderView?, childPos, groupPos)
    }

    /**
     * index receives the child position and position the group position; only index is read.
     */
    fun bindView(view: DailyTopPlaceHolderView?, index: Int, position: Int) {
        view?.let {
            view.setRootSize(topPlaceholderIndex, padding)
            view.setTodayVisibleAt(expanded, index % 2 == 1)
        }
    }
}
