/*
 * Shows an upload-in-progress overlay that swallows taps and starts a loading visual as soon as it
 * is constructed. The visual depends on the device tier: low-tier devices get a static image, and
 * all others get a Lottie cloud animation that loops forever. The child views are looked up
 * lazily, so no lookup runs before the init block has inflated the layout. Property initializers
 * run before init, so eager lookups would find nothing there.
 */
package com.obvalia.daltenix.learn.ui.reading

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.ui.widget.LottieFixView
import cn.cydevex.util.DeviceLevel
import com.alvevel.business.util.DeviceLevelUtils
import daltenix.R

class AudioUploadingView @JvmOverloads constructor(
    val ctx: Context, set: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(ctx, set, defStyleAttr) {

    private val tvWait: TextView by lazy { findViewById<TextView>(R.id.tvWait)!! }

    private val tvLoading: TextView by lazy { findViewById<TextView>(R.id.tvLoading)!! }

    private val ivLoading: ImageView by lazy { findViewById<ImageView>(R.id.ivLoading)!! }

    private val lottieView: LottieFixView by lazy { findViewById<LottieFixView>(R.id.lottieViewUpload)!! }

    init {
        // The empty listener makes the view consume clicks
        inflate(context, R.layout.pb_reading_audio_uploading, this).setOnClickListener {
        }
        startUploadAnimation()
    }

    private fun startUploadAnimation() {
        // On low-tier devices the Lottie view is only hidden and no animation file is ever loaded.
        if (DeviceLevelUtils.getDeviceLevel(context) == DeviceLevel.LOW) {
            lottieView.visibility = View.INVISIBLE
            ivLoading.visibility = View.VISIBLE
            return
        }

        lottieView.visibility = View.VISIBLE
        ivLoading.visibility = View.INVISIBLE
        lottieView.setAnimation("blue_cloud_upload.json")
        // RESTART with INFINITE replays the animation from its first frame forever, and nothing in
        // this class stops it.
        lottieView.repeatMode = ValueAnimator.RESTART
        lottieView.repeatCount = ValueAnimator.INFINITE
        lottieView.playAnimation()
    }
}
