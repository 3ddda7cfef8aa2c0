/*
 * Draws the header of the study plan: back button, current level with a level picker popup, state
 * name, a "more course" link, and two highlighted book counters. showLevels fills the popup and
 * keeps the caller's listener. Tapping the level text opens the popup under levelSwitchView, and a
 * pick goes through levelSelectListener, which records the position, updates the header and passes
 * only real changes on to the caller. highLinePosition is the selection state shared by the popup
 * callback and setHighLineItemPosition. Counters start at zero in init and are refreshed through
 * setLearnBook and setTotalBook.
 */
package com.obvalia.daltenix.daily.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ui.ActivityUtil
import cn.cydevex.util.StatusBarUtils
import com.alvevel.business.widget.OptionPopup
import com.obvalia.data.UMAnalyticsHelper
import app.core.ResourceIdsEight
import app.core.ResourceIdsNine
import app.core.ResourceIdsSeven
import spans.AutoHideController

class DailyStudyTopView  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
)  : FrameLayout(context, attrs, defStyle), View.OnClickListener {
    private val ivBack: ImageView
    private val tvLevel: TextView
    private val tvStateName: TextView
    private val tvMoreCourse: TextView
    private val tvLearnBook: TextView
    private val tvTotalBook: TextView

    private val levelSwitchView: View
    private var levelListener: OptionPopup.OnItemClickListener? = null
    private val levelPopup: OptionPopup
    /**
     * -1 means nothing is selected, so the first pick always counts as a change and reaches the
     * caller.
     */
    private var highLinePosition = -1
    var moreCourseListener: OnClickListener? = null
    private val levelSelectListener = object: OptionPopup.OnItemClickListener {
        override fun onItemClick(popup: OptionPopup?, i: Int) {
            levelPopup.dismiss()
            UMAnalyticsHelper.reportEvent(actContext,"Study_plan","点击触发等级切换")
            // Picking the row that is already selected only dismisses the popup and reports the
            // event, and levelListener is not called.
            if (highLinePosition != i) {
                highLinePosition = i
                setHighLineItemPosition(highLinePosition)
                setLevel(levelPopup.adapter.getItem(highLinePosition))
                levelListener?.onItemClick(popup, i)
            }
        }
    }

    init {
        View.inflate(context, ResourceIdsSeven.viewDailyStudyTop, this)
        ivBack = findViewById<View>(ResourceIdsNine.ivBack) as ImageView
        tvLevel = findViewById<View>(ResourceIdsNine.tvLevel) as TextView
        tvStateName = findViewById<View>(ResourceIdsNine.tvStateName) as TextView
        tvMoreCourse = findViewById<View>(ResourceIdsNine.tvMoreCourse) as TextView
        tvLearnBook = findViewById<View>(ResourceIdsNine.tvLearnBook) as TextView
        tvTotalBook = findViewById<View>(ResourceIdsNine.tvTotalBook) as TextView
        levelPopup = OptionPopup(context)

        levelSwitchView = findViewById<View>(ResourceIdsNine.levelSwitchView)!!


        ivBack.setOnClickListener(this)
        tvLevel.setOnClickListener(this)
        tvMoreCourse.setOnClickListener(this)



        StatusBarUtils.applyStatusBarPadding(context, this)
        setBackgroundColor(Color.parseColor("#311E2535"))
        // The counters show their formatted text with 0 before any real count arrives.
        setLearnBook(0)
        setTotalBook(0)
    }

    /**
     * The popup gets the internal levelSelectListener, not the caller's, so the duplicate check
     * and header update run before levelListener. A later call replaces the stored listener.
     */
    fun showLevels(titles: Array<CharSequence?>?, listener: OptionPopup.OnItemClickListener?) {
        levelListener = listener
        levelPopup.show(titles, levelSelectListener)
    }

    /**
     * This falls back to the view's own context when no Activity is found, so the analytics calls
     * always receive a context.
     */
    val actContext : Context
        get() {
            return ActivityUtil.getActivity(context) ?: context
        }

    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIdsNine.ivBack -> {
                // If no Activity can be found from the context, the tap does nothing.
                ActivityUtil.getActivity(v!!.context)?.finish()
            }
            ResourceIdsNine.tvLevel -> {
                // With no items the tap neither opens the popup nor reports an event, so
                // showLevels must have supplied titles first.
                if (levelPopup.hasItems()) {
                    levelPopup.showAt(levelSwitchView)
                    UMAnalyticsHelper.reportEvent(actContext,"Study_plan","点击切换等级按钮")
                }
            }
            ResourceIdsNine.tvMoreCourse -> {
                moreCourseListener?.onClick(v)
            }
        }
    }

    fun setBackVisible(visible: Boolean) {
        if (visible) {
            ivBack.visibility = VISIBLE
        } else {
            ivBack.visibility = GONE
        }
    }

    /**
     * Used for selection set from code as well as from the popup. The position should index a
     * title already in the popup, because the level text is read from the adapter at that
     * position.
     */
    fun setHighLineItemPosition(position: Int) {
        highLinePosition = position
        levelPopup.setHighLinePosition(position)
        setLevel(levelPopup.adapter.getItem(position))
    }

    fun setLearnBook(count: Int) {
        val strFull = resources.getString(ResourceIdsEight.learnBookFormat)
        // The count is passed as a String, so the format resource needs a placeholder that takes
        // one, such as %s. For example, 5 fills the placeholder with "5", and highlight is then
        // given "5" to mark in the formatted text.
        val formatted = String.format(strFull, count.toString())
        val text = SpannableStringBuilder(formatted)
        tvLearnBook.text =
            AutoHideController.highlight(
                text,
                count.toString(),
                Color.parseColor("#ffe765"),
                18
            )
    }

    fun setLevel(levelTitle: CharSequence?) {
        tvLevel.text = levelTitle
    }

    fun setStateName(stateName: String?) {
        tvStateName.text = stateName
    }

    /**
     * Follows the same steps as setLearnBook, but with the total-book format.
     */
    fun setTotalBook(count: Int) {
        val strFull = resources.getString(ResourceIdsEight.totalBookFormat)
        val formatted = String.format(strFull, count.toString())
        val text = SpannableStringBuilder(formatted)
        tvTotalBook.text =
            AutoHideController.highlight(
                text,
                count.toString(),
                Color.parseColor("#ffe765"),
                18
            )
    }
}
