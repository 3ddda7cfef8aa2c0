/*
 * A book cover view that can show a lock overlay and a VIP badge. The constructor inflates the
 * layout and binds the child views. The first measure pass with a non-zero width sizes the rounded
 * background to that width and gives the cover and the lock backdrop matching corner radii.
 * setData then switches the overlays and loads the cover image.
 */
package com.alvevel.dailystudy.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.util.DeviceUtils
import com.alvevel.business.app.AppHolder
import com.alvevel.business.util.DrawableUtils
import com.alvevel.business.widget.CornerImageView
import com.alvevel.dailystudy.R

class DailyStudyBookView constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    val imgBookView: CornerImageView
    val imgLockBg: CornerImageView
    val ivVip: ImageView
    val imgLock: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.daily_study_view_book_view, this, true)
        descendantFocusability = FOCUS_BEFORE_DESCENDANTS

        imgBookView = findViewById(R.id.imgBookView)
        imgLockBg = findViewById(R.id.imgLockBg)
        imgLock = findViewById(R.id.imgLock)
        ivVip = findViewById(R.id.ivVip)
    }

    /**
     * onMeasure runs many times, so this flag makes the size-based styling run only once.
     */
    private var hasInit = false
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!hasInit && this.measuredWidth > 0) {
            hasInit = true

            val bgView = findViewById<View>(R.id.viewBg)
            // The corner radius scales with width at 7/134, so a 268 px wide view gets a 14 px
            // radius.
            bgView.background = DrawableUtils.createRoundedColorDrawable((measuredWidth * 7f / 134f).toInt(), "#e5e5e5")

            val leftBottomSize = DeviceUtils.dpToPx( 2f, context)
            val rightTopSize = DeviceUtils.dpToPx( 12f, context)

            // The cover and the lock backdrop get the same 2dp/12dp radii so the translucent
            // overlay fits exactly over the cover's shape.
            imgBookView.setCornerRadii(leftBottomSize, rightTopSize, rightTopSize, leftBottomSize)

            imgLockBg.setImageDrawable(ColorDrawable(Color.parseColor("#80000000")))
            imgLockBg.setCornerRadii(leftBottomSize, rightTopSize, rightTopSize, leftBottomSize)
        }
    }

    fun setData(url: String?, showLock: Boolean, isVip: Boolean) {
        // INVISIBLE rather than GONE keeps the overlays' layout space, so the cover does not shift
        // between locked and unlocked books.
        imgLock.visibility = if (showLock) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        imgLockBg.visibility = if (showLock) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        ivVip.visibility = if (isVip) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        // The image loader gets a default book drawable as its placeholder, and the url may be
        // null.
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(url, imgBookView, R.drawable.daily_study_book_default)
    }
}
