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
) : RecyclerDataAdapter(ItemQuizView::class.java), View.OnClickListener {
    override fun bindItemHolder(itemView: View?, position: Int, customSize: Int) {
        bindLevelItem(itemView as ItemQuizView?, position, customSize)
    }

    fun bindLevelItem(itemView: ItemQuizView?, position: Int, customSize: Int) {
        itemView?.apply {
            // Layout alternates by row parity: position 0 takes the even layout and position 1 the
            // odd one.
            applyLevelLayout(position % 2 == 0, itemRatio)
            // Clicks come back to this adapter, and onClick works from levelData, not the
            // position.
            itemClickListener = this@LevelItemAdapter
            levelEnabled = !this@LevelItemAdapter.levelData.isLock
            starImg = this@LevelItemAdapter.levelData.starUrl
            levelNameImg = this@LevelItemAdapter.levelData.name
            showBreath = this@LevelItemAdapter.levelData.isNeedBreath
        }
        val quizItem = levelData
        // Locked levels show the locked cover and background instead of the normal ones.
        if (quizItem.isLock) {
            itemView?.levelImg = quizItem.coverLocked
            itemView?.backgroundImg = quizItem.backgroundLocked
        } else {
            itemView?.levelImg = quizItem.cover
            itemView?.backgroundImg = quizItem.background
        }

    }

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
