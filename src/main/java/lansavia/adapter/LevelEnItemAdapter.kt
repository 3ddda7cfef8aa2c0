/*
 * Binds one quiz level to its list item view and routes taps on that item. Binding copies the
 * level's images, star, name, VIP, selection and lock state into the view and marks whether the
 * row is first or last. A tap on the item or the start button either enters or selects the level
 * on LansaViaHomeEnActivity. A tap on the level board opens that level's dialog.
 */
package lansavia.adapter

import android.view.View
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.lansavia.LansaViaHomeEnActivity
import com.alvevel.lansavia.LansaViaTracker
import com.alvevel.lansavia.ViewIds
import com.alvevel.lansavia.model.QuizLevelData
import com.alvevel.lansavia.view.ItemQuizEnView

class LevelEnItemAdapter(
    private val levelData: QuizLevelData,
    private val levelId: Long,
    private val itemRatio: String,
    private val allowLockedPlay: Boolean,
    private val isNeedVip: Boolean
) : RecyclerDataAdapter<ItemQuizEnView>(ItemQuizEnView::class.java), View.OnClickListener {
    override fun bindItemHolder(itemView: ItemQuizEnView?, position: Int, customSize: Int) {
        bindLevelItem(itemView, position, customSize)
    }

    fun bindLevelItem(itemView: ItemQuizEnView?, position: Int, customSize: Int) {
        itemView?.apply {
            setItemClickListener(this@LevelEnItemAdapter)
            setLevelBoardListener(this@LevelEnItemAdapter)
            setStarImg(levelData.starUrlV2)
            setLevelNameImg(levelData.name)
            showBreath = levelData.isNeedBreath
        }
        if (levelData.isLock) {
            itemView?.setLevelImg(levelData.coverLocked)
            itemView?.setBackgroundImg(levelData.backgroundLocked)
        } else {
            itemView?.setLevelImg(levelData.cover)
            itemView?.setBackgroundImg(levelData.background)
        }
        itemView?.setIsVip(levelData.isNeedVip)
        itemView?.setIsSelected(levelData.isSelected)
        itemView?.setLevel(levelData.level)
        itemView?.updateLevelState(
            levelData.isNeedBreath,
            levelData.isLock,
            allowLockedPlay,
            levelData.isNeedVip
        )
        itemView?.setIsFirstItem(position == 0)
        // The last-row check uses the item count of the whole recycler adapter, so with 5 rows
        // only position 4 is marked as the end.
        itemView?.setIsEndItem(position == mRecyclerAdapter.itemCount - 1)
    }

    override fun onClick(v: View?) {
        // Without an activity behind the view the tap is dropped.
        val activity = ActivityUtil.findActivity(v?.context) ?: return
        if (v?.id == ViewIds.levelItem || v?.id == ViewIds.startButton) {
            if (activity is LansaViaHomeEnActivity) {
                // A selected, unlocked level is entered, and the report that is sent depends on
                // which of the two views was tapped.
                if ((levelData.isSelected && !levelData.isLock)) {
                    if (v?.id == ViewIds.startButton) {
                        LansaViaTracker.reportStartGameClick(levelData.level)
                    } else {
                        LansaViaTracker.reportLevelClick(levelData.level)
                    }
                    activity.enterLevel(levelData)
                } else if (!allowLockedPlay && levelData.isLock) {
                    // A locked level while allowLockedPlay is false also goes to enterLevel, but
                    // no tracking report is sent.
                    activity.enterLevel(levelData)

                } else {
                    // Remaining cases, such as an unselected level or a locked one with
                    // allowLockedPlay true, only select the level.
                    activity.selectLevel(levelData)

                }
            }
        } else if (v?.id == ViewIds.levelBoard) {
            LansaViaTracker.reportRankEntryClick(levelData.level)
            if (activity is LansaViaHomeEnActivity) {
                activity.showLevelDialog(levelData)
            }
        }

    }


}
