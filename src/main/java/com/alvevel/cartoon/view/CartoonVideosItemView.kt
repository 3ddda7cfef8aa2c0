/*
 * Shows one group of videos: a title, a "more" button, and up to four cover images loaded from
 * ModuleInfoData entries. Clicks on the button or on a cover are turned into VideoItemListener
 * calls, with covers numbered from 1. The fourth cover may be missing from the inflated layout, so
 * it is held as nullable and skipped when absent.
 */
package com.alvevel.cartoon.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cartoon.R

import cn.cydevex.util.DeviceUtils

import com.alvevel.business.app.AppHolder
import com.alvevel.business.widget.BackgroundTintUtil
import com.alvevel.business.widget.CornerImageView
import com.alvevel.cartoon.model.ModuleInfoData

class CartoonVideosItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private val titleText: TextView
    private val moreTextView: TextView
    private val firstCover: CornerImageView
    private val secondCover: CornerImageView
    private val thirdCover: CornerImageView
    /**
     * Nullable because the layout may not contain iv_cover_first_four; every use goes through a
     * safe call.
     */
    private val fourthCover: CornerImageView?
    var videoItemListener: VideoItemListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_item_video_group, this)
        titleText = findViewById(R.id.tv_title)
        moreTextView = findViewById(R.id.tv_more)
        firstCover = findViewById(R.id.iv_cover_first)
        secondCover = findViewById(R.id.iv_cover_first_two)
        thirdCover = findViewById(R.id.iv_cover_first_three)
        fourthCover = findViewById(R.id.iv_cover_first_four)
        moreTextView.setOnClickListener(this)
        firstCover.setOnClickListener(this)
        secondCover.setOnClickListener(this)
        thirdCover.setOnClickListener(this)
        fourthCover?.setOnClickListener(this)
        // Only the first three covers get the 8dp rounded corners; the fourth keeps its default
        // shape.
        val radius = DeviceUtils.dpToPx(8f, context)
        firstCover.setCornerRadii(radius, radius, radius, radius)
        secondCover.setCornerRadii(radius, radius, radius, radius)
        thirdCover.setCornerRadii(radius, radius, radius, radius)
    }

    /**
     * Cover positions are 1-based, so iv_cover_first reports 1 and iv_cover_first_four reports 4.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_more) {
            videoItemListener?.onMoreClicked(this)
        } else if (v?.id == R.id.iv_cover_first) {
            videoItemListener?.onCoverClicked(this, 1)
        } else if (v?.id == R.id.iv_cover_first_two) {
            videoItemListener?.onCoverClicked(this, 2)
        } else if (v?.id == R.id.iv_cover_first_three) {
            videoItemListener?.onCoverClicked(this, 3)
        } else if (v?.id == R.id.iv_cover_first_four) {
            videoItemListener?.onCoverClicked(this, 4)
        }
    }

    fun setTitle(title: String?) {
        this.titleText.text = title
    }

    fun setTvMoreBgColor(color: Int) {
        BackgroundTintUtil.setBackgroundTint(moreTextView, color)
    }

    interface VideoItemListener {
        fun onMoreClicked(view: CartoonVideosItemView)
        fun onCoverClicked(view: CartoonVideosItemView, which: Int)
    }

    /**
     * Fills each cover from the same index in sections. A null list, a short list or a null entry
     * passes a null cover, and the default_media placeholder is given for those cases. For
     * example, a two-item list fills covers one and two and passes null for the rest.
     */
    fun setCovers(sections: List<ModuleInfoData?>?) {
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(sections?.getOrNull(0)?.media_info?.cover, firstCover, R.drawable.default_media)
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(sections?.getOrNull(1)?.media_info?.cover, secondCover, R.drawable.default_media)
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(sections?.getOrNull(2)?.media_info?.cover, thirdCover, R.drawable.default_media)
        fourthCover?.let {
            AppHolder.getInstance().imageLoader.displayWithPlaceholder(sections?.getOrNull(3)?.media_info?.cover, it, R.drawable.default_media)
        }
    }
}
