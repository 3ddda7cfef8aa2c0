/*
 * Bottom bar of the subscription screen holding two alternative layouts, a one-button root and a
 * two-button root, of which showTwoBtn shows exactly one. The setters for title, cancel text,
 * button text and click all write to whichever layout the showTwoBtn flag currently selects, so
 * the mode has to be set before the content is filled in. A separate leads button is configured on
 * its own and is not affected by the mode.
 */
package com.alvevel.reading.overseas.vip.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.DoubleTapListener
import com.alvevel.business.widget.BackgroundTintUtil
import com.alvevel.reading.overseas.R
import me.grantland.widget.AutofitTextView

class VipSubBottomView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val tvVipTiitle2 by lazy {
        findViewById<TextView>(R.id.tvVipTiitle2)!!
    }

    private val tvCancel2 by lazy {
        findViewById<TextView>(R.id.tvCancel2)!!
    }

    private val tvBtn2 by lazy {
        findViewById<TextView>(R.id.tvBtn2)!!
    }
    private val tvLeadsBtn by lazy {
        findViewById<AutofitTextView>(R.id.tvLeadsBtn)!!
    }
    private val VIPRoot2 by lazy {
        findViewById<ConstraintLayout>(R.id.VIPRoot2)!!
    }
    private val tvVipTiitle by lazy {
        findViewById<TextView>(R.id.tvVipTiitle)!!
    }

    private val tvCancel by lazy {
        findViewById<TextView>(R.id.tvCancel)!!
    }

    private val tvBtn by lazy {
        findViewById<TextView>(R.id.tvBtn)!!
    }
    private val VIPRoot1 by lazy {
        findViewById<ConstraintLayout>(R.id.VIPRoot1)!!
    }

    /**
     * Inflation comes first because every lazy view above is looked up in the inflated layout; all
     * three buttons then start with the same c_ff8925 tint.
     */
    init {
        inflate(context, R.layout.os_frag_vip_sub_bottom, this)
        BackgroundTintUtil.setBackgroundTint(tvBtn, resources.getColor(R.color.c_ff8925))
        BackgroundTintUtil.setBackgroundTint(tvBtn2, resources.getColor(R.color.c_ff8925))
        BackgroundTintUtil.setBackgroundTint(tvLeadsBtn, resources.getColor(R.color.c_ff8925))
        DoubleTapListener.create().attachTo(tvBtn)
    }

    /**
     * Starts false, so until showTwoBtn is called every setter writes to the one-button views.
     */
    private var showTwoBtn = false
    fun setBtnText(str: String) {
        if (showTwoBtn) {
            tvBtn2.text = str
        } else {
            tvBtn.text = str
        }
    }

    /**
     * strColor goes to Color.parseColor, which accepts text such as "#FF8925" and throws
     * IllegalArgumentException for text it cannot parse.
     */
    fun setLeadsBtn(text: String, strColor: String, onClickListener: OnClickListener) {
        tvLeadsBtn.text = text
        tvLeadsBtn.setOnClickListener(onClickListener)
        BackgroundTintUtil.setBackgroundTint(tvLeadsBtn, Color.parseColor(strColor))
    }

    fun setTvCancel(str: String) {
        if (showTwoBtn) {
            tvCancel2.text = str
        } else {
            tvCancel.text = str
        }
    }

    /**
     * Attaches only to the button of the current mode, so switching modes afterwards leaves the
     * listener on the button that is now hidden.
     */
    fun setVipBtnClick(onClickListener: OnClickListener) {
        if (showTwoBtn) {
            tvBtn2.setOnClickListener(onClickListener)
        } else {
            tvBtn.setOnClickListener(onClickListener)
        }
    }

    fun setVipTitle(title: String) {
        if (showTwoBtn) {
            tvVipTiitle2.text = title
        } else {
            tvVipTiitle.text = title
        }
    }

    fun showTwoBtn(showTwoBtn: Boolean) {
        this.showTwoBtn = showTwoBtn
        if (showTwoBtn) {
            VIPRoot1.visibility = View.GONE
            VIPRoot2.visibility = View.VISIBLE
        } else {
            VIPRoot1.visibility = View.VISIBLE
            VIPRoot2.visibility = View.GONE
        }
    }
}
