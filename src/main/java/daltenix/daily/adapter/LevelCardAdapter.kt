package daltenix.daily.adapter

import android.view.View
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.obvalia.daltenix.daily.view.LevelDetailHeadView
import com.obvalia.daltenix.model.PicBookLevelCard

/**
 * Head of the level book list: the level card (title, book count, vocabulary, core words) that
 * the level list request returns in "ext".
 */
class LevelCardAdapter(private val levelCard: PicBookLevelCard?) :
    RecyclerDataAdapter<LevelDetailHeadView>(LevelDetailHeadView::class.java) {

    override fun bindItemHolder(itemHolder: LevelDetailHeadView?, childPos: Int, groupPos: Int) {
        val view = itemHolder as LevelDetailHeadView? ?: return
        val card = levelCard ?: return
        view.setLevelTitle(card.title)
        view.setBookNum(card.booknum)
        view.setVocabulary(card.sumvocabulary)
        view.setWords(card.corevocabulary)
    }
}
