/*
 * Shows up to two key words side by side, each with a title and a translation, and plays a word's
 * audio when its title is tapped. setKeyWords fills the views and stores each audio id in the
 * title's tag. onClick reads that tag, plays it through the shared VoicePlayer and registers this
 * view for status updates. Status changes start or stop AnimateRunnable, which blinks the tapped
 * title's icon; detaching stops both playback and the animation.
 */
package com.alvevel.dailystudy.picbook.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.cydevex.web.VoicePlayer
import cn.cydevex.web.VoicePlayerStatus
import cn.cydevex.web.WebBridge
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.picbook.model.BookCharacter
import com.obvalia.data.UMAnalyticsHelper
import extension.setIcon
import kotlin.jvm.JvmOverloads

class PicBookKeyWorldsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), View.OnClickListener, WebBridge.VoiceStatusListener {
    private var drawableAudioNormal = context.resources.getDrawable(R.drawable.daily_study_ic_key_word_audio)
    private var drawableAudioSmall = context.resources.getDrawable(R.drawable.daily_study_ic_key_word_audio_small)
    private var mPlayerView: TextView? = null
    /**
     * Kotlin runs property initializers in source order, so this must stay below the two drawables
     * it is built from.
     */
    private val mPlayRunnable = AnimateRunnable(drawableAudioNormal, drawableAudioSmall)

    init {
        View.inflate(context, R.layout.daily_study_pic_book_key_words_item, this)
    }

    /**
     * These lookups run after the init block above has inflated the layout; moved above it, they
     * would find nothing.
     */
    val tvTitleLeft = findViewById<TextView>(R.id.tvTitleLeft)
    val tvDescLeft = findViewById<TextView>(R.id.tvDescLeft)
    val tvTitleRight = findViewById<TextView>(R.id.tvTitleRight)
    val tvDescRight = findViewById<TextView>(R.id.tvDescRight)

    var bookId = 0L
    var eventTag: String? = null

    override fun onClick(v: View?) {
        val audioId = v?.tag

        // Only a non-empty String tag on a TextView starts playback, so titles whose audio is null
        // or empty ignore taps.
        if (audioId is String && audioId.isNotEmpty() && v is TextView) {
            // Stopping first halts any word already playing. mPlayerView is switched before play
            // so the icon animation follows the newly tapped title.
            VoicePlayer.getInstance().stop()
            VoicePlayer.getInstance().registerListener(audioId, this)
            mPlayerView = v
            VoicePlayer.getInstance().play(mPlayerView?.context, audioId)

            UMAnalyticsHelper.reportEvent(context, eventTag, "重点单词_模块_click", mutableMapOf<String, Any>().apply {
                this["book_id"] = bookId
            })
        }
    }

    /**
     * Removes pending icon callbacks so no posted runnable keeps running once the view is
     * detached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        VoicePlayer.getInstance().stop()
        VoicePlayer.getInstance().unregisterListener("", this)
        mPlayRunnable.cancel()
    }

    override fun onStatusChanged(status: VoicePlayerStatus?) {
        // Preparing restarts the blink from the normal icon, idle restores that icon, and other
        // statuses leave the animation as it is.
        when (status) {
            VoicePlayerStatus.kPreparing -> {
                mPlayRunnable.cancel()
                mPlayRunnable.start()
            }
            VoicePlayerStatus.kIdle -> mPlayRunnable.cancel()
            else -> {
            }
        }
    }

    fun setKeyWords(left: BookCharacter?, right: BookCharacter?) {
        // A null side becomes INVISIBLE rather than GONE, so it keeps its space and the other word
        // stays in place.
        if (left == null) {
            tvTitleLeft.visibility = View.INVISIBLE
            tvDescLeft.visibility = View.INVISIBLE
        } else {
            tvTitleLeft.text = left.name
            tvDescLeft.text = left.translate
            tvTitleLeft.tag = left.audio
            if (TextUtils.isEmpty(tvDescLeft.text)) {
                tvDescLeft.visibility = View.GONE
            }
            tvTitleLeft.setOnClickListener(this)
        }
        if (right == null) {
            tvTitleRight.visibility = View.INVISIBLE
            tvDescRight.visibility = View.INVISIBLE
        } else {
            tvTitleRight.text = right.name
            tvDescRight.text = right.translate
            tvTitleRight.tag = right.audio
            if (TextUtils.isEmpty(tvDescRight.text)) {
                tvDescRight.visibility = View.GONE
            }
            tvTitleRight.setOnClickListener(this)
        }
    }

    // Toggles the playing view's audio icon every 300 ms while audio plays
    inner class AnimateRunnable constructor(val resBefore: Drawable, val resAfter: Drawable) : Runnable {
        private fun setAfter() {
            mPlayerView?.setIcon(resAfter)
        }

        private fun setBefore() {
            mPlayerView?.setIcon(resBefore)
        }

        var isChanged = false

        /**
         * Each pass swaps the icon and reposts itself 300 ms later, and it stops reposting when no
         * title has been tapped.
         */
        override fun run() {
            if (mPlayerView == null) {
                return
            }
            if (isChanged) {
                setBefore()
            } else {
                setAfter()
            }
            isChanged = !isChanged
            postDelayed(this, 300)
        }

        /**
         * start shows resAfter, and the first run (isChanged false) shows resAfter again and flips
         * to true. Only 300 ms later does resBefore appear.
         */
        fun start() {
            isChanged = false
            setAfter()
            removeCallbacks(this)
            post(this)
        }

        fun cancel() {
            removeCallbacks(this)
            setBefore()
        }
    }
}
