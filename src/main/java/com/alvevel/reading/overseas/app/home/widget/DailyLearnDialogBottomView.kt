/*
 * Provides a bottom view that inflates its layout into itself and switches between a big state
 * (groupBig shown) and small states showing ivSmall with or without the complete mark. Every
 * setter treats -1 as "no resource", so leaving the default keeps the current image. Child views
 * are found lazily, and init inflates the layout before anything can touch them.
 */
package com.alvevel.reading.overseas.app.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.Group
import com.alvevel.reading.overseas.R

class DailyLearnDialogBottomView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(ctx, attrs, defStyleAttr) {

    private var mRoot: View
    private var isRecordModule = false

    /**
     * Lazy lookups use !!, so an id missing from the layout throws on first access.
     */
    private val ivComplete by lazy { findViewById<ImageView>(R.id.ivComplete)!! }

    private val ivSmall by lazy { findViewById<ImageView>(R.id.ivSmall)!! }
    private val ivBig by lazy { findViewById<ImageView>(R.id.ivBig)!! }
    private val groupBig by lazy { findViewById<Group>(R.id.groupBig)!! }

    private var bigImageId: Int = -1

    init {
        bigImageId = -1
        mRoot = View.inflate(context, R.layout.daily_learn_dialog_bottom_view, this)
        // View.inflate with a parent returns that parent, so mRoot is this view; the empty
        // listener makes it clickable, so it consumes taps instead of passing them through.
        mRoot.setOnClickListener {
        }
        startAnimation()
    }

    /**
     * Either argument left at -1 keeps its current image; visibility is not changed.
     */
    fun setViewImageResource(
        @DrawableRes bigRes: Int = -1,
        @DrawableRes smallRes: Int = -1
    ){
        if(bigRes != -1){
            ivBig.setImageResource(bigRes)
        }
        if(smallRes != -1){
            ivSmall.setImageResource(smallRes)
        }
    }

    fun showBigView(@DrawableRes resId: Int = -1) {
        groupBig.visibility = VISIBLE
        // INVISIBLE keeps these views' layout space, while groupBig uses GONE in the other states.
        ivSmall.visibility = INVISIBLE
        ivComplete.visibility = INVISIBLE
        if(resId != -1){
            ivBig.setImageResource(resId)
        }
    }

    fun showCompleteView(@DrawableRes resId: Int = -1) {
        groupBig.visibility = GONE
        ivSmall.visibility = VISIBLE
        ivComplete.visibility = VISIBLE
        if(resId != -1){
            ivSmall.setImageResource(resId)
        }
    }

    fun showCompleteViewWithoutCompleteView(@DrawableRes resId: Int = -1) {
        groupBig.visibility = GONE
        ivSmall.visibility = VISIBLE
        ivComplete.visibility = INVISIBLE
        if(resId != -1){
            ivSmall.setImageResource(resId)
        }
    }

    /**
     * Unlike both complete variants, this leaves ivComplete's visibility as it was.
     */
    fun showSmallGrayView(@DrawableRes resId: Int = -1) {
        groupBig.visibility = GONE
        ivSmall.visibility = VISIBLE
        if(resId != -1){
            ivSmall.setImageResource(resId)
        }
    }

    private fun startAnimation() {
    }
}
