/*
 * 当天绘本 rows are bound into a DailyItemView here: the level icon is picked from the position,
 * DailyItemCtr is attached as the click listener with this adapter as the view tag, layouts
 * alternate by odd or even position, and the checked, lock and today states are set. The bound
 * holder is kept so that clickBookItem can simulate a tap later; it does nothing before the first
 * bind.
 */
package daltenix.daily.adapter

import android.view.View
import app.core.DrawableIds
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.obvalia.daltenix.daily.controller.DailyItemCtr
import com.obvalia.daltenix.daily.controller.DailyStudyConfig
import com.obvalia.daltenix.daily.view.DailyItemView
import com.obvalia.daltenix.model.DailyBookInfo

/**
 * 当天绘本记录的adapter
 */
class DailyBookAdapter constructor(dailyItemCtr: DailyItemCtr, var data: DailyBookInfo) : RecyclerDataAdapter<DailyItemView>(
    DailyItemView::class.java, 3
) {
    private val dailyItemCtr: DailyItemCtr = dailyItemCtr
    /**
     * Replaced on every bind; clickBookItem checks isInitialized before using it.
     */
    lateinit var mItemHolder: DailyItemView

    /**
     * 最近一次绑定时的位置
     */
    var position: Int = 0
        private set
    /**
     * Set from outside; when true, the next bind shows the today hint.
     */
    var selected: Boolean = false

    override fun bindItemHolder(itemHolder: DailyItemView?, childPos: Int, groupPos: Int) {
        bindView(itemHolder as DailyItemView?, childPos, groupPos)
    }


    fun bindView(view: DailyItemView?, childPos: Int, groupPos: Int) {
            view?.let {
                try {
                    mItemHolder = view
                    // Position 1 always gets the T0 icon. Other positions cycle levelIds starting
                    // at childPos - 2, clamped to 0. With three level ids, childPos 0 and 2 both
                    // give index 0, and childPos 5 gives 3 % 3 = 0.
                    if (childPos == 1) {
                        view.setIcon(DrawableIds.drawableLowerT0)
                    } else {
                        var pos: Int = childPos - 2
                        if (pos < 0) {
                            pos = 0
                        }

                        val index: Int = pos % DailyStudyConfig.levelIds.size
                        view.setIcon(DailyStudyConfig.levelIds[index])
                    }
                    view.bookItem.setOnClickListener(dailyItemCtr)
                    // The shared listener gets only the view, so the tag lets it reach this
                    // adapter and its data.
                    view.bookItem.tag = this
                    view.bookItem.setIcon(data.cover)

                    // Odd positions use the bottom-biased layout and even positions the top-biased
                    // one; the today hint below uses the same odd test.
                    if (childPos % 2 == 1) {
                        view.setBottomBiasLayout()
                    } else {
                        view.setTopBiasLayout()
                    }
                    view.setIsChecked(data.complete == 1)
                    position = childPos
                    view.bookItem.setLockVisible(dailyItemCtr.needsUnlock(data))

                    //给今天多一个窗口提示
                    view.setTodayVisibleAt(selected, childPos % 2 == 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

    }

    /**
     * 模拟点击
     */
    fun clickBookItem() {
            try {
                if (this::mItemHolder.isInitialized) {
                    mItemHolder.bookItem.performClick()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }

}
