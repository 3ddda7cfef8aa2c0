/*
 * A FrameLayout that inflates a promo layout with an image, a title, a description, a confirm
 * button and a close icon. The owner fills it through the setters: text, colors given as strings,
 * and an image URL. Clicks on the close icon and the button are forwarded to two optional
 * callbacks. The view keeps no other state.
 */
package com.alvevel.dailystudy.picbook.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alvevel.business.widget.BackgroundTintUtil
import com.alvevel.dailystudy.R
import app.image.ImageLoaderManager
import callback.ClickCallback

class HomePageAdDlgView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    /**
     * Assigned in init right after inflation, so they can be non-null vals.
     */
    val ivClose: ImageView
    val tvConfirm: TextView
    val ivImg: ImageView
    val tvTitle: TextView
    val tvDesc: TextView

    /**
     * Both are optional, and a click with no callback set does nothing.
     */
    var closeCallBack: ClickCallback? = null
    var btnCallBack: ClickCallback? = null


    init {
        // Inflation must come first, since the findViewById calls below look inside the inflated
        // layout.
        View.inflate(context, R.layout.daily_study_view_vip_renewal, this)
        ivClose = findViewById(R.id.ivClose)
        tvConfirm = findViewById(R.id.tvConfirm)
        ivImg = findViewById(R.id.ivImg)
        tvTitle = findViewById(R.id.tvTitle)
        tvDesc = findViewById(R.id.tvDesc)

        ivClose.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)
    }

    fun setDesc(desc: String?) {
        tvDesc.text = desc
    }

    fun setDescColor(color: String?) {
        // A null or empty string leaves the current color unchanged. A non-empty string that
        // Color.parseColor does not accept, such as "red1", throws IllegalArgumentException, while
        // "#FF0000" works.
        if (TextUtils.isEmpty(color)) return
        val intColor = Color.parseColor(color)
        tvDesc.setTextColor(intColor)
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    fun setTitleColor(color: String?) {
        if (TextUtils.isEmpty(color)) return
        val intColor = Color.parseColor(color)
        tvTitle.setTextColor(intColor)
    }

    fun setButtonBgColor(color: String?) {
        if (TextUtils.isEmpty(color)) return
        val intColor = Color.parseColor(color)
        // The parsed color is applied through BackgroundTintUtil rather than set as text color.
        BackgroundTintUtil.setBackgroundTint(tvConfirm, intColor)
    }

    fun setButtonText(text: String?) {
        tvConfirm.text = text
    }

    fun setImg(url: String?) {
        // Loading, including a null url, is left to ImageLoaderManager.
        ImageLoaderManager.getInstance().load(url, ivImg)
    }

    override fun onClick(v: View?) {
        // Only ivClose and tvConfirm have this listener, so any other id falls through.
        when (v?.id) {
            R.id.ivClose -> {
                closeCallBack?.invoke()
            }

            R.id.tvConfirm -> {
                btnCallBack?.invoke()
            }
        }
    }


}
