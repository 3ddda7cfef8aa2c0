/*
 * Shows a title, three video covers and a "more" button. Child references are looked up once in
 * init and cached in fields. The view registers itself as the click listener of all four clickable
 * children. onClick then maps the clicked child's id to a VideoItemListener callback. Until a
 * listener is set, clicks are dropped.
 */
package com.alvevel.dailystudy.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvevel.business.app.AppHolder
import com.alvevel.business.widget.BackgroundTintUtil
import com.alvevel.business.widget.CornerImageView
import com.alvevel.dailystudy.R
import cn.cydevex.util.DeviceUtils

class HomepageCartoonView(
    context: Context, attrs: AttributeSet?,
    defStyle: Int
) : RelativeLayout(context, attrs, defStyle), View.OnClickListener {
    private val tvTitle: TextView
    private val tvMore: TextView
    private val ivLeft: CornerImageView
    private val ivTopRight: CornerImageView
    private val ivBottomRight: CornerImageView
    /**
     * Null by default; onClick uses safe calls, so clicks before setVideoItemListener do nothing.
     */
    private var videoItemListener: VideoItemListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.daily_study_view_home_page_cartoon, this)
        tvTitle = findViewById(R.id.tvTitle)
        tvMore = findViewById(R.id.tvMore)
        ivLeft = findViewById(R.id.ivLeft)
        ivTopRight = findViewById(R.id.ivTopRight)
        ivBottomRight = findViewById(R.id.ivBottomRight)
        tvMore.setOnClickListener(this)
        ivLeft.setOnClickListener(this)
        ivTopRight.setOnClickListener(this)
        ivBottomRight.setOnClickListener(this)
        // One 8 dp radius, converted to pixels, is applied to all four corners of each cover.
        val r = DeviceUtils.dpToPx(8f, context)
        ivLeft.setCornerRadii(r, r, r, r)
        ivTopRight.setCornerRadii(r, r, r, r)
        ivBottomRight.setCornerRadii(r, r, r, r)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    /**
     * The arguments map in order to ivLeft, ivTopRight and ivBottomRight. Each view shows the
     * video default cover until its image loads.
     */
    fun setCovers(url0: String?, url1: String?, url2: String?) {
        AppHolder.getInstance().imageLoader
            .displayWithPlaceholder(url0, ivLeft, R.drawable.daily_study_video_default_cover)
        AppHolder.getInstance().imageLoader
            .displayWithPlaceholder(url1, ivTopRight, R.drawable.daily_study_video_default_cover)
        AppHolder.getInstance().imageLoader
            .displayWithPlaceholder(url2, ivBottomRight, R.drawable.daily_study_video_default_cover)
    }

    fun setTitleVisible(visible: Boolean) {
        // The title and the "more" button are shown or hidden together.
        val visibility = if (visible) View.VISIBLE else View.GONE
        tvTitle.visibility = visibility
        tvMore.visibility = visibility
    }

    fun setTvMoreBgColor(color: Int) {
        BackgroundTintUtil.setBackgroundTint(tvMore, color)
    }

    override fun onClick(v: View?) {
        // A null v gives a null id, which matches no branch, so nothing is reported.
        val id = v?.id
        if (id == R.id.tvMore) {
            videoItemListener?.onMoreClicked(this)
        } else if (id == R.id.ivLeft) {
            // Positions are one-based: ivLeft reports 1, ivTopRight 2 and ivBottomRight 3. For
            // example, a tap on ivTopRight calls onVideoClicked(this, 2).
            videoItemListener?.onVideoClicked(this, 1)
        } else if (id == R.id.ivTopRight) {
            videoItemListener?.onVideoClicked(this, 2)
        } else if (id == R.id.ivBottomRight) {
            videoItemListener?.onVideoClicked(this, 3)
        }
    }

    fun getVideoItemListener(): VideoItemListener? {
        return videoItemListener
    }

    fun setVideoItemListener(videoItemListener: VideoItemListener?) {
        this.videoItemListener = videoItemListener
    }

    /**
     * Callbacks pass back the view, so one listener can serve several instances.
     */
    interface VideoItemListener {
        fun onVideoClicked(view: HomepageCartoonView, position: Int)
        fun onMoreClicked(view: HomepageCartoonView)
    }
}
