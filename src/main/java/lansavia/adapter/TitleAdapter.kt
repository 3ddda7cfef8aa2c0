package lansavia.adapter

import android.view.View
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.lansavia.view.ItemQuizTitleView

class TitleAdapter(
    private val bgUrl: String?,
    private val title: String? = null,
    private val subtitle: String? = null
) : RecyclerDataAdapter(ItemQuizTitleView::class.java) {

    override fun bindItemHolder(itemView: View?, position: Int, customSize: Int) {
        bindTitle(itemView as ItemQuizTitleView?, position, customSize)
    }

    fun bindTitle(itemView: ItemQuizTitleView?, position: Int, customSize: Int) {
        itemView?.apply {
            // The qualified name takes the constructor value; an unqualified bgUrl inside apply
            // would resolve to the view's own property.
            bgUrl = this@TitleAdapter.bgUrl
        }
    }


}
