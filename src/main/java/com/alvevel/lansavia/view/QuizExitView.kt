/*
 * Exit confirmation panel built from an inflated layout with a title, a description, two text
 * buttons and a close icon. Clicks on the left button invoke onDismissListener. The close icon and
 * the right button both invoke onConfirmListener. applyExitTheme swaps the panel background and
 * tints the right button.
 */
package com.alvevel.lansavia.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvevel.lansavia.DrawableIds
import com.alvevel.lansavia.LayoutIds
import com.alvevel.lansavia.ViewIds

class QuizExitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), View.OnClickListener {
    private val ivRightBtn by lazy { findViewById<TextView>(ViewIds.viewIdLowV) }
    private val ivLeftBtn by lazy { findViewById<TextView>(ViewIds.viewIdLowO) }
    private val tvDesc by lazy { findViewById<TextView>(ViewIds.viewIdL) }
    private val vDivider by lazy { findViewById<View>(ViewIds.viewIdX) }
    private val ivClose by lazy { findViewById<ImageView>(ViewIds.viewIdLowJ) }
    private val tvTitle by lazy { findViewById<TextView>(ViewIds.viewIdT) }
    private val exitRoot by lazy { findViewById<ConstraintLayout>(ViewIds.viewIdLowC) }

    init {
        View.inflate(context, LayoutIds.layoutIdI, this)
        // All three registrations route to onClick, which dispatches by view id.
        ivLeftBtn.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        ivRightBtn.setOnClickListener(this)
    }

    fun setLeftSec(leftSec: Int) {

    }

    override fun onClick(v: View?) {
        // Matches the ids used by the lazy lookups: viewIdLowO is ivLeftBtn, viewIdLowJ is ivClose
        // and viewIdLowV is ivRightBtn.
        val viewId = v?.id
        when (viewId) {
            ViewIds.viewIdLowO -> {
                onDismissListener?.invoke()
            }
            ViewIds.viewIdLowJ, ViewIds.viewIdLowV -> {
                onConfirmListener?.invoke()
            }
        }
    }

    /**
     * Both start as null; a click with no listener assigned does nothing.
     */
    var onDismissListener: (() -> Unit)? = null
    var onConfirmListener: (() -> Unit)? = null


    fun applyExitTheme() {
        exitRoot.setBackgroundResource(DrawableIds.drawableIdH)
        // ColorStateList.valueOf applies this one color to every state of the button, such as
        // pressed or disabled.
        ivRightBtn.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#25999c"))
    }
}
