/*
 * Drives a record button with two states, ready and recording. In the ready state a mic icon
 * pulses. In the recording state two looping Lottie animations play. startRecording switches to
 * recording and plays a start cue, and it tells the caller to begin capture only after the cue
 * ends. stopRecording switches back. A request counter and a state check keep a late cue from
 * starting capture after a stop or a newer start.
 */
package com.obvalia.daltenix.learn.ui.reading

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.cydevex.ui.widget.LottieFixView
import media.NormalAudioPlayer
import daltenix.R

class PicRecordView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var state = STATE_READY
    private val recordLottie: LottieFixView
    private val recordRingLottie: LottieFixView
    private val stateIcon: ImageView
    private val micIcon: ImageView
    private var animatorSet: AnimatorSet? = null
    /**
     * Incremented on each start, so a pending cue callback can tell whether it still belongs to
     * the latest request.
     */
    private var startRequest = 0

    init {
        inflate(context, R.layout.pb_reading_pic_record_part, this)
        recordLottie = findViewById<LottieFixView>(R.id.lottieView)!!
        stateIcon = findViewById<ImageView>(R.id.ivState)!!
        micIcon = findViewById<ImageView>(R.id.ivMic)!!
        recordRingLottie = findViewById<LottieFixView>(R.id.lottieViewRing)!!

        recordLottie.setAnimation("pb_lottie_picbook_record_btn.json")
        recordLottie.repeatMode = ValueAnimator.RESTART
        recordLottie.repeatCount = ValueAnimator.INFINITE

        recordRingLottie.setAnimation("pb_lottie_picbook_record_btn.json")
        recordRingLottie.repeatMode = ValueAnimator.RESTART
        recordRingLottie.repeatCount = ValueAnimator.INFINITE
        startPulseAnimation()
    }

    /**
     * Scales the mic between 100% and 85%, taking 800ms each way and reversing forever. It runs
     * only from init and is cancelled on detach.
     */
    private fun startPulseAnimation() {
        val scaleX = ObjectAnimator.ofFloat(micIcon, View.SCALE_X, 1.0f, 0.85f)
        val scaleY = ObjectAnimator.ofFloat(micIcon, View.SCALE_Y, 1.0f, 0.85f)
        scaleX.repeatCount = ObjectAnimator.INFINITE
        scaleX.repeatMode = ObjectAnimator.REVERSE
        scaleY.repeatCount = ObjectAnimator.INFINITE
        scaleY.repeatMode = ObjectAnimator.REVERSE
        animatorSet = AnimatorSet()
        animatorSet?.apply {
            duration = 800
            playTogether(scaleX, scaleY)
        }?.start()
    }

    private fun startRecordWhenReady(listener: StartRecordListener?) {
        // For example, after start, stop and start again, the first callback holds 1 while
        // startRequest is 2, so it does nothing.
        val request = ++startRequest
        NormalAudioPlayer.instance.playWithCache(R.raw.pb_record_start, object :
            NormalAudioPlayer.PlaybackListener {

            override fun onPlayCompleted() {
                // The callback fires 100ms after the cue ends. It fires only if no later start
                // happened, the view is still recording and it is still attached.
                postDelayed({
                    if (request == startRequest && state == STATE_RECORDING && isAttachedToWindow) {
                        listener?.onStartRecord()
                    }
                }, 100)
            }
        })
    }

    /**
     * Returns false without side effects if already recording. The state is set after the cue is
     * requested, which works because the state check runs only after the cue completes.
     */
    fun startRecording(listener: StartRecordListener?): Boolean {
        if (state == STATE_RECORDING) return false
        startRecordWhenReady(listener)
        state = STATE_RECORDING
        stateIcon.setImageResource(R.drawable.ic_record_recording)
        recordLottie.playAnimation()
        recordRingLottie.playAnimation()
        micIcon.visibility = View.INVISIBLE
        recordLottie.visibility = View.VISIBLE
        recordRingLottie.visibility = View.VISIBLE
        return true
    }

    /**
     * Does not touch startRequest; the state check alone keeps a pending cue from starting
     * capture.
     */
    fun stopRecording() {
        if (state == STATE_READY) return
        state = STATE_READY
        stateIcon.setImageResource(R.drawable.ic_record_ready)
        micIcon.visibility = View.VISIBLE
        recordLottie.visibility = View.GONE
        recordRingLottie.visibility = View.GONE
        recordLottie.cancelAnimation()
        recordRingLottie.cancelAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        recordLottie.cancelAnimation()
        recordRingLottie.cancelAnimation()
        animatorSet?.cancel()
    }

    companion object {
        private const val STATE_READY = 1
        private const val STATE_RECORDING = 2
    }

    interface StartRecordListener {
        fun onStartRecord()
    }

}
