/*
 * Shows an unlock dialog body with a confirm image and a close image, and passes their taps to
 * listeners set by the host.
 */
package com.alvevel.lansavia.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.alvevel.lansavia.LayoutIds
import com.alvevel.lansavia.ViewIds

class UnlockAllLevelDlgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    private val ivConfirm: ImageView by lazy { findViewById(ViewIds.ivConfirm) }
    private val ivClose: ImageView by lazy { findViewById(ViewIds.ivClose) }
    private val ivLogo: ImageView by lazy { findViewById(ViewIds.ivLogo) }
    /**
     * The host sets both listeners after construction, and a null listener is simply skipped when
     * a tap arrives.
     */
    var confirmListner: View.OnClickListener? = null
    var closeListener: View.OnClickListener? = null

    init {
        View.inflate(context, LayoutIds.unlockAllLevelDlgView, this)
        ivClose.setOnClickListener(this)
        ivConfirm.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId == ViewIds.ivClose) {
            closeListener?.onClick(v)
        } else if (viewId == ViewIds.ivConfirm) {
            // Confirm first runs closeListener and then confirmListner, so confirming also closes
            // the dialog. Tapping close runs only closeListener.
            closeListener?.onClick(v)
            confirmListner?.onClick(v)
        }
    }
}
