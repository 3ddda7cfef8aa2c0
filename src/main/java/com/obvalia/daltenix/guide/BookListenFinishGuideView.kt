/*
 * Shows a guide overlay after listening, or after recording once showRecordFinished has been
 * called. It has a looping Lottie hint, a tinted button and an optional skip control. Tapping the
 * bottom area runs the callback, hides the overlay and branches on fromRecord. The record path
 * reports an event, may open the member center, finishes the host activity and dismisses the guide
 * helper. The listen path reports an event and clicks a TextView kept in this view's tag.
 */
package com.obvalia.daltenix.guide

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ui.widget.LottieFixView
import com.airbnb.lottie.LottieDrawable
import com.alvevel.business.util.onlineconfig.OnlineConfig
import com.alvevel.business.widget.BackgroundTintUtil
import com.alvevel.business.widget.GuidePageHelper
import com.obvalia.data.UMAnalyticsHelper
import com.alvevel.business.service.profile.IReadProfileService
import app.core.ColorIds
import app.core.ResourceIdsEight
import app.core.ResourceIdsNine
import app.core.ResourceIdsSeven
import router.Router
import app.study.callback.ServiceRegistry

class BookListenFinishGuideView @JvmOverloads constructor(
    val ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val showSkip: Boolean = false,
    private val bottomMargin: Int = 0,
    private val callback: ((GuideCallBackType) -> Unit)? = null
) : RelativeLayout(ctx, attrs, defStyleAttr) {

    private val lottieView: LottieFixView by lazy {
        findViewById<LottieFixView>(
            ResourceIdsNine.lottieView
        )!!
    }
    private val tvBtn: TextView by lazy {
        findViewById<TextView>(
            ResourceIdsNine.tvBtn
        )!!
    }
    private val viewBottomBg: View by lazy {
        findViewById<View>(
            ResourceIdsNine.viewBottomBg
        )!!
    }
    private val ivPalFish: ImageView by lazy {
        findViewById<ImageView>(
            ResourceIdsNine.ivPalFish
        )!!
    }
    private val tvHint: TextView by lazy {
        findViewById<TextView>(
            ResourceIdsNine.tvHint
        )!!
    }
    private val tvSkip: TextView by lazy {
        findViewById<TextView>(
            ResourceIdsNine.tvSkip
        )!!
    }
    /**
     * Set only by showRecordFinished, and read by dismissGuide to choose its branch.
     */
    private var fromRecord: Boolean = false
    /**
     * Inflated during property initialisation, before init runs, so the lazy lookups used in init
     * find their views. When given a root, inflate returns that root, so contentView is this view.
     */
    private var contentView: View = inflate(getContext(), ResourceIdsSeven.bookListenFinishGuide, this)

    init {
        contentView.setOnClickListener { onRootClick() }

        if (showSkip) {
            tvSkip.visibility = VISIBLE
            tvSkip.setOnClickListener {
                // Unlike the bottom area, skip only notifies the callback and leaves the overlay
                // visible.
                callback?.invoke(GuideCallBackType.SKIP)
            }
        } else {
            tvSkip.visibility = INVISIBLE
        }

        viewBottomBg.setOnClickListener {
            callback?.invoke(GuideCallBackType.OTHER)
            dismissGuide()
        }

        if (bottomMargin > 0) {
            (viewBottomBg.getLayoutParams() as? ConstraintLayout.LayoutParams)?.let { params ->
                params.setMargins(
                    params.getMarginStart(),
                    params.topMargin,
                    params.getMarginEnd(),
                    bottomMargin
                )
            }
        }

        // Tints the button background with a color resource.
        BackgroundTintUtil.setBackgroundTint(
            tvBtn,
            resources.getColor(ColorIds.guideButtonTint)
        )
        playLottieAnimation()
    }

    private fun onRootClick() {
    }

    private fun dismissGuide() {
        visibility = GONE
        if (fromRecord) {
            UMAnalyticsHelper.reportEvent(
                "new_user_guide",
                "click_continue_record"
            )
            (ctx as? Activity)?.let {
                // The cast throws if the registry returns null or an object of another type.
                val user = ServiceRegistry.getObject("/profile/user") as IReadProfileService
                // The member center opens only for non-VIP users when the online flag is true. The
                // false default keeps it closed when the flag is absent.
                if (!user.isVip() && OnlineConfig.getInstance().getBoolean(
                        "guide_finish_open_vip_android",
                        false
                    )
                ) {
                    Router.getInstance().openUrl(it, "/daltenix/membercenter?channel=26")
                }
                // The activity finishes either way, after any member center navigation has been
                // requested.
                it.finish()
            }
            // This runs even when ctx is not an Activity.
            GuidePageHelper.dismissGuide()
            return
        } else {
            // After this event the listen path clicks the TextView stored in this view's tag. With
            // no tag or another type, nothing further happens, and the guide helper is not
            // dismissed on this path.
            UMAnalyticsHelper.reportEvent(
                "new_user_guide",
                "click_continue_listen"
            )
            (tag as? TextView)?.performClick()

        }
    }

    private fun playLottieAnimation() {
        lottieView.setAnimation("btn_click_anim.json")
        lottieView.repeatMode = LottieDrawable.RESTART
        lottieView.repeatCount = LottieDrawable.INFINITE
        lottieView.playAnimation()
    }

    /**
     * Must be called before the bottom area is tapped for the record path to run. It also swaps
     * the button text.
     */
    fun showRecordFinished() {
        fromRecord = true
        contentView.findViewById<TextView>(ResourceIdsNine.tvBtn)!!
            .setText(ResourceIdsEight.recordFinishedButtonText)
    }
}
