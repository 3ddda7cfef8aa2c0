/*
 * Row view for a purchased book. It inflates its layout into itself, looks up the cover, title,
 * status and difficulty views, and rounds all four cover corners by 2dp converted to pixels. The
 * setters fill the cover through the image loader with a default placeholder, and set the title
 * and the difficulty letter.
 */
package com.obvalia.daltenix.playlist.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.DrawableRes2
import app.ids.LayoutIds
import res.ResourceIds
import com.alvevel.business.widget.WidthFillImageView
import app.image.ImageLoaderManager
import lib.base.util.DisplayUtil

class MyPurchaseBookItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(
    context, attributeSet, defStyle
) {
    private val coverImage: WidthFillImageView;
    private val titleView : TextView;
    private val statusView : TextView;
    private val difficultyView : TextView;
    init {
        inflate(context, LayoutIds.view_item_my_purchase_book, this)
        coverImage = findViewById(ResourceIds.ivBook)
        titleView = findViewById(ResourceIds.tvTitle)
        statusView = findViewById(ResourceIds.tvStatus)
        difficultyView = findViewById(ResourceIds.tvDifficult)
        val radius = DisplayUtil.dpToPx(2.0f, context);
        coverImage.setCornerRadius(radius, radius, radius, radius);
    }

    fun setImageUrl(url:String?) {
        ImageLoaderManager.getInstance().displayWithPlaceholder(url, coverImage, DrawableRes2.book_default_cover);
    }

    // Level 1 is shown as "A", level 2 as "B", and so on
    fun setLevel(level: Int) {
        // The letter is the character code 64 plus the level, so level 0 gives '@' and level 26
        // gives 'Z'.
        difficultyView.text = (65 + level-1).toChar().toString()
    }

    fun setTitle(title:String?) {
        titleView.text = title
    }
}
