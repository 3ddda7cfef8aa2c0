/*
 * Binds one quiz level to an ItemQuizView in a list whose rows alternate sides, and enters the
 * level when tapped. Binding sets the side, click handling, enabled state, star, name, breathing
 * effect, and the cover and background images that match the lock state.
 */
package lansavia.adapter

import android.view.View
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.lansavia.LansaViaHomeActivity
import com.alvevel.lansavia.LansaViaTracker
import com.alvevel.lansavia.model.QuizLevelData
import com.alvevel.lansavia.view.ItemQuizView

class LevelItemAdapter(
    private val levelData: QuizLevelData,
    private val index: Int,
    private val itemRatio: String
) : RecyclerDataAdapter<ItemQuizView>(ItemQuizView::class.java), View.OnClickListener {
    override fun bindItemHolder(itemView: ItemQuizView?, position: Int, customSize: Int) {
        bindLevelItem(itemView, position, customSize)
    }

    fun bindLevelItem(itemView: ItemQuizView?, position: Int, customSize: Int) {
        itemView?.apply {
            // Even positions go to the left side and odd ones to the right, so rows 0, 1, 2
            // alternate left, right, left.
            setLeft(position % 2 == 0, itemRatio)
            setItemClickListener(this@LevelItemAdapter)
            // Locked levels are shown disabled.
            setLevelEnabled(!this@LevelItemAdapter.levelData.isLock)
            setStarImg(this@LevelItemAdapter.levelData.starUrl)
            setLevelNameImg(this@LevelItemAdapter.levelData.name)
            setShowBreath(this@LevelItemAdapter.levelData.isNeedBreath)
        }
        val quizItem = levelData
        if (quizItem.isLock) {
            itemView?.setLevelImg(quizItem.coverLocked)
            itemView?.setBackgroundImg(quizItem.backgroundLocked)
        } else {
            itemView?.setLevelImg(quizItem.cover)
            itemView?.setBackgroundImg(quizItem.background)
        }

    }

    /**
     * No view id or lock state is checked here: every click reaching this listener reports and
     * enters the level.
     */
    override fun onClick(v: View?) {
        val activity = ActivityUtil.findActivity(v?.context)
        if (activity != null) {
            // Clicks are ignored when no activity is found or the activity is not
            // LansaViaHomeActivity.
            if (activity is LansaViaHomeActivity) {
                LansaViaTracker.reportLevelClick(levelData.level)
                activity.enterLevel(levelData)
            }
        }
    }


}
