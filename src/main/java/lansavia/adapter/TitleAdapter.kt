/*
 * Binds a title row by handing its background URL, which may be null, to the view; binding goes
 * through bindItemHolder into bindTitle, and a null view is skipped.
 */
package lansavia.adapter

import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.lansavia.view.ItemQuizTitleView

class TitleAdapter(
    private val bgUrl: String?,
    private val title: String? = null,
    private val subtitle: String? = null
) : RecyclerDataAdapter<ItemQuizTitleView>(ItemQuizTitleView::class.java) {

    override fun bindItemHolder(itemView: ItemQuizTitleView?, position: Int, customSize: Int) {
        bindTitle(itemView, position, customSize)
    }

    fun bindTitle(itemView: ItemQuizTitleView?, position: Int, customSize: Int) {
        itemView?.apply {
            setBgUrl(this@TitleAdapter.bgUrl)
        }
    }


}
