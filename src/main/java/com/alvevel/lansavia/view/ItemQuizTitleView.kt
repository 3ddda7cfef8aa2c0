/*
 * Shows a quiz section title as a background image. The caller supplies the image through
 * setBgUrl, which loads the URL into the inflated image view.
 */
package com.alvevel.lansavia.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import app.image.ImageLoaderManager
import com.alvevel.lansavia.LayoutIds
import com.alvevel.lansavia.ViewIds

class ItemQuizTitleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private val ivBg: ImageView by lazy {
        findViewById(ViewIds.ivBg)
    }

    init {
        inflate(context, LayoutIds.itemQuizTitle, this)
    }

    /**
     * The URL goes straight to the shared image loader, which fills ivBg.
     */
    fun setBgUrl(url: String?) {
        ImageLoaderManager.getInstance().load(url, ivBg)
    }
}
