/*
 * Fills one ranked row of a user list with a rank number and cover image for the top three, an
 * avatar, a name that is highlighted for the current user, a star count and an elapsed time. Each
 * setter updates only its own child view. This lets a host that reuses rows call them in any order
 * when binding.
 */
package com.alvevel.lansavia.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import app.image.ImageLoaderManager

import com.alvevel.lansavia.DrawableIds
import com.alvevel.lansavia.LayoutIds
import com.alvevel.lansavia.ViewIds

class UserBoardItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private val tvCoastTime: TextView by lazy { findViewById(ViewIds.tvCoastTime) }
    private val vDivider: View by lazy { findViewById(ViewIds.vDivider) }
    private val ivAvatar: RoundImageView by lazy { findViewById(ViewIds.ivAvatar) }
    private val tvStar: TextView by lazy { findViewById(ViewIds.tvStar) }
    private val ivNumCover: ImageView by lazy { findViewById(ViewIds.ivNumCover) }
    private val tvUserName: TextView by lazy { findViewById(ViewIds.tvUserName) }
    private val tvNum: TextView by lazy { findViewById(ViewIds.tvNum) }

    init {
        View.inflate(context, LayoutIds.userBoardItemView, this)
    }

    fun setAvatar(avatar: String?) {
        ImageLoaderManager.getInstance().displayImage(avatar, ivAvatar)
    }

    // Shows milliseconds as seconds with two-digit hundredths
    fun setCostTime(costTime: Long) {
        val dateFormat = "%02d"
        // For example, 12345 ms gives s = 12 and ms = 345, which shows as "12.34s", and 5070 ms
        // shows as "05.07s". Hundredths are cut off, not rounded. Seconds above 99 print in full,
        // so 123456 ms shows as "123.45s".
        val ms = costTime % 1000
        val s = costTime / 1000
        tvCoastTime.text = String.format("${dateFormat}.${dateFormat}s", s, (ms / 10).toInt())
    }

    fun setIsMyself(isMyself: Boolean) {
        if (isMyself) {
            // The current user's name gets a fixed highlight color and everyone else's is white.
            // Both branches set a color, so a reused row never keeps the wrong one.
            tvUserName.setTextColor(Color.parseColor("#FFF966"))
        } else {
            tvUserName.setTextColor(Color.WHITE)
        }
    }

    fun setNum(num: Int) {
        tvNum.text = num.toString()
        // A rank of 0 shows no number.
        if (num == 0) {
            tvNum.text = ""
        }
        // Only ranks 1 to 3 get a cover image. Every other value, including 0 and negatives,
        // clears it so a reused row drops an old image.
        when (num) {
            1 -> {
                ivNumCover.setImageResource(DrawableIds.numCoverFirst)
            }
            2 -> {
                ivNumCover.setImageResource(DrawableIds.numCoverSecond)
            }
            3 -> {
                ivNumCover.setImageResource(DrawableIds.numCoverThird)
            }
            else -> ivNumCover.setImageDrawable(null)
        }
    }

    fun setRootViewVisible(b: Boolean) {
        // INVISIBLE keeps the row's space in the layout, unlike the divider below, which uses GONE
        // and takes no space.
        visibility = if (b) View.VISIBLE else View.INVISIBLE
    }

    fun setShowDividerLine(isShow: Boolean) {
        vDivider.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setStartNum(num: Int) {
        // A count of 3 shows as "X3".
        tvStar.text = "X$num"
    }

    fun setUserName(userName: String?) {
        tvUserName.text = userName
    }
}
