/*
 * Text view that, after its next layout, caps its line count to the lines that fit its height and
 * ends overflowing text with an ellipsis.
 */
package com.alvevel.business.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView

class NormalTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Integer division: a 100px-tall view with 30px lines gets maxLines = 3.
        maxLines = height / lineHeight
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        Log.d("NormalTextView", "onGlobalLayout")
    }

    fun setAutoEllipsizeText(text: String?) {
        ellipsize = TextUtils.TruncateAt.END
        viewTreeObserver.addOnGlobalLayoutListener(this)
        setText(text)
    }
}
