/*
 * Plays the ready-go Lottie animation and a sound each time the view is attached, and stops the
 * animation on detach. Completion is tied to the sound, not the animation. onPlayFinishListener
 * fires when the MediaPlayer completes, or at once if no player could be created. Assign the
 * listener before attaching, because playback starts in onAttachedToWindow.
 */
package com.alvevel.lansavia.view

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import app.util.AppContextHolder
import cn.cydevex.ui.widget.LottieFixView
import com.alvevel.lansavia.LayoutIds
import com.alvevel.lansavia.StringIds
import com.alvevel.lansavia.ViewIds

class QuizReadyGoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private val lvLottie by lazy { findViewById<LottieFixView>(ViewIds.viewIdF) }

    init {
        View.inflate(context, LayoutIds.layoutIdJ, this)
        // The asset is set once here; each attach replays it from onAttachedToWindow.
        lvLottie.setAnimation("lottie_crazy_quiz_ready_go.json")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lvLottie.playAnimation()
        // The id is passed to MediaPlayer.create as the sound resource.
        playReadyGoSound(StringIds.stringIdC)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lvLottie.cancelAnimation()
    }

    var onPlayFinishListener: (() -> Unit)? = null

    fun playReadyGoSound(resId: Int) {
        // without a player the finish listener is notified right away
        var mediaPlayer = MediaPlayer.create(AppContextHolder.getAppContext(), resId) ?: onPlayFinishListener?.invoke().run {
            return
        }

        mediaPlayer.setOnCompletionListener(MediaPlayer.OnCompletionListener { player ->
            player?.run {
                // The player is released in its own completion callback; no field holds it after
                // this method returns.
                release()
            }

            onPlayFinishListener?.invoke()
        })

        mediaPlayer.start()
    }

}
