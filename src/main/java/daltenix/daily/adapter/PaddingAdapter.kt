package daltenix.daily.adapter

import android.view.View
import com.alvevel.business.recycler.RecyclerDataAdapter

/**
 * Empty cell after the level card, so the books of the three-column grid start on a new row.
 */
class PaddingAdapter : RecyclerDataAdapter<View>(View::class.java) {

    override fun bindItemHolder(itemHolder: View?, childPos: Int, groupPos: Int) {
        itemHolder?.visibility = View.INVISIBLE
    }
}
