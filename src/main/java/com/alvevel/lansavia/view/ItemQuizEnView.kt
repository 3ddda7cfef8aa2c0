/*
 * Draws one level node on a quiz path: a level image with star, name and VIP badge, a leaderboard
 * label, a start button and the progress bars joining it to its neighbours. Callers set the images
 * and text through the setters. updateLevelState then decides which parts are enabled, whether the
 * start button is visible and the colours of the bars. The first and last items hide the outer
 * bar. Attaching or detaching resets the level image's scale and updates the detached flag.
 */
package com.alvevel.lansavia.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.ImageLoaderManager
import com.alvevel.lansavia.DrawableIds
import com.alvevel.lansavia.LayoutIds
import com.alvevel.lansavia.ViewIds

class ItemQuizEnView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private val ivStartGame: ImageView by lazy {
        findViewById(ViewIds.ivStartGame)
    }
    private val ivGameNode: ImageView by lazy {
        findViewById(ViewIds.ivGameNode)
    }
    private val vPercentRight: View by lazy {
        findViewById(ViewIds.vPercentRight)
    }
    private val vPercentLeft: View by lazy {
        findViewById(ViewIds.vPercentLeft)
    }
    private val tvListBoard: TextView by lazy {
        findViewById(ViewIds.tvListBoard)
    }
    private val ivLevelVip: ImageView by lazy {
        findViewById(ViewIds.ivLevelVip)
    }
    private val tvLevelName: ImageView by lazy {
        findViewById(ViewIds.tvLevelName)
    }
    private val ivStar: ImageView by lazy {
        findViewById(ViewIds.ivStar)
    }
    private val ivLevel: ImageView by lazy {
        findViewById(ViewIds.ivLevel)
    }
    private val ivSelectedBg: ImageView by lazy {
        findViewById(ViewIds.ivSelectedBg)
    }
    private val clRoot: ConstraintLayout by lazy {
        findViewById(ViewIds.clRoot)
    }

    val VALUE_SCALE_BREATH_FACTOR = 1.08f
    val VALUE_SCALE_DOWN_FACTOR = 0.75f
    /**
     * Starts as true and stays true until the view is first attached.
     */
    private var detached = true
    private val colorYellow = Color.parseColor("#FFD645")
    private val colorOrange = Color.parseColor("#FF8058")

    init {
        RelativeLayout.inflate(context, LayoutIds.itemQuizEn, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
        // The level image's scale is reset to 1 on both attach and detach, so a reattached view
        // always starts at normal size.
        ivLevel.scaleX = 1.0f
        ivLevel.scaleY = 1.0f
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
        ivLevel.scaleX = 1.0f
        ivLevel.scaleY = 1.0f
    }

    /**
     * If showVipLabel is set, the level image is enabled only when the level is unlocked.
     * Otherwise a VIP user can also use a locked level: locked=true and vip=true give enabled when
     * the label is off, and disabled when it is on.
     */
    fun updateLevelState(startVisible: Boolean, locked: Boolean, showVipLabel: Boolean, vip: Boolean) {
        if (showVipLabel) {
            ivLevel.isEnabled = !locked
        } else {
            ivLevel.isEnabled = !locked || vip
        }
        tvListBoard.isEnabled = !locked

        if (startVisible) {
            ivStartGame.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the button's space, so the layout does not shift when it is hidden.
            ivStartGame.visibility = View.INVISIBLE
        }

        // A locked level turns both bars orange, and an unlocked level turns both bars yellow.
        if (locked) {
            ivGameNode.setImageResource(DrawableIds.gameNodeLocked)
            vPercentLeft.setBackgroundColor(colorOrange)
            vPercentRight.setBackgroundColor(colorOrange)
        } else {
            ivGameNode.setImageResource(DrawableIds.gameNodeUnlocked)
            vPercentLeft.setBackgroundColor(colorYellow)
            vPercentRight.setBackgroundColor(colorYellow)
        }

        // This must come after the locked branch, because it overrides it: the level with the
        // start button gets a yellow left bar and an orange right bar, whether locked or not.
        if (startVisible) {
            vPercentLeft.setBackgroundColor(colorYellow)
            vPercentRight.setBackgroundColor(colorOrange)
        }
    }

    var showBreath = false

    fun setBackgroundImg(idxImg: String?) {

    }

    fun setLevelImg(imgRemote: String?) {
        ImageLoaderManager.getInstance().load(imgRemote, ivLevel)
    }

    fun setIsSelected(selected: Boolean) {
        if (selected) {
            ivSelectedBg.visibility = View.VISIBLE
        } else {
            // GONE removes the selection background from the layout instead of only hiding it.
            ivSelectedBg.visibility = View.GONE
        }
    }

    fun setStarImg(imgRemote: String?) {
        ImageLoaderManager.getInstance().load(imgRemote, ivStar)
    }

    fun setLevelNameImg(imgRemote: String?) {
        ImageLoaderManager.getInstance().load(imgRemote, tvLevelName)
    }

    fun setItemClickListener(listener: OnClickListener) {
        // The level image and the start button share the same listener, so both start the same
        // action.
        ivLevel.setOnClickListener(listener)
        ivStartGame.setOnClickListener(listener)
    }

    fun setLevelBoardListener(listener: OnClickListener) {
        tvListBoard.setOnClickListener(listener)
    }

    fun setLevel(level: Int) {
        // Level 5 gives "LV.5" followed by the fixed board label.
        tvListBoard.text = "LV.${level}排行榜"
    }

    fun setIsFirstItem(firstItem: Boolean) {
        // Hides the left connector on the first item. Together with setIsEndItem, a single item
        // shows no bars at all.
        vPercentLeft.visibility = if (firstItem) View.GONE else View.VISIBLE
    }

    fun setIsEndItem(endItem: Boolean) {
        vPercentRight.visibility = if (endItem) View.GONE else View.VISIBLE
    }

    fun setIsVip(vip: Boolean) {
        ivLevelVip.visibility = if (vip) {
            VISIBLE
        } else {
            GONE
        }
    }
}
