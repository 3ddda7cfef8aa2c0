/*
 * Shows a full-screen score animation after reading. The host first calls setRank to choose the
 * Lottie file and image folder. The animation then plays once the view is attached, and a dismiss
 * request goes to the listener 2.5 seconds later, or at once if the animation is tapped. Detaching
 * cancels the animation and drops the pending timed request.
 */
package com.obvalia.daltenix.learn.ui.reading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import cn.cydevex.ui.widget.LottieFixView
import daltenix.R

class PicBookScoreView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private val lottieView: LottieFixView
    private var dismissListener: DismissListener? = null
    public fun getOnDismissListener(): DismissListener? {
        return dismissListener
    }

    public fun setOnDismissListener(listener: DismissListener?) {
        this.dismissListener = listener
    }

    /**
     * The listener is read only when the runnable runs, so it may be set or replaced up to that
     * moment.
     */
    val dismissRunnable = Runnable { dismissListener?.onNeedDismiss() }

    init {
        LayoutInflater.from(context).inflate(R.layout.pb_reading_picbook_new_score_part, this)
        lottieView = findViewById<LottieFixView>(R.id.lottieViewScore)!!
        lottieView.setOnClickListener(this)
    }

    /**
     * Playback and the 2500ms timer start on each attach, not at construction, so setRank must
     * come before the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lottieView.playAnimation()

        lottieView.postDelayed(dismissRunnable, 2500)
    }

    override fun onClick(v: View?) {
        dismissListener?.onNeedDismiss()
    }

    /**
     * Removing the runnable stops a timed dismiss request from reaching the listener after the
     * view has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lottieView.cancelAnimation()
        lottieView.removeAllAnimatorListeners()
        lottieView.removeCallbacks(dismissRunnable)
    }

    /**
     * A rank of -1 picks "speak louder" and 2, 3 and 4 pick good, excellent and perfect. Every
     * other value, including 0 and 1, falls to "nice try". Negative outcomes use the "_l" image
     * folder and good results use "_h".
     */
    fun setRank(rank: Int) {
        when (rank) {
            -1 -> {
                lottieView.setAnimation("pb_lottie_anim_score_speak_louder.json")
                lottieView.setImageAssetsFolder("pb_lottie_img_folder_score_l/")
            }

            2 -> {
                lottieView.setAnimation("pb_lottie_anim_score_good.json")
                lottieView.setImageAssetsFolder("pb_lottie_img_folder_score_h/")
            }

            3 -> {
                lottieView.setAnimation("pb_lottie_anim_score_excellent.json")
                lottieView.setImageAssetsFolder("pb_lottie_img_folder_score_h/")
            }

            4 -> {
                lottieView.setAnimation("pb_lottie_anim_score_perfect.json")
                lottieView.setImageAssetsFolder("pb_lottie_img_folder_score_h/")
            }

            else -> {
                lottieView.setAnimation("pb_lottie_anim_score_nice_try.json")
                lottieView.setImageAssetsFolder("pb_lottie_img_folder_score_l/")
            }
        }
    }

    interface DismissListener {
        fun onNeedDismiss()
    }

}
