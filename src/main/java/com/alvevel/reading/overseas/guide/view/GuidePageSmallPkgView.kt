/*
 * A full-screen guide overlay built on the small-package card layout, offering one book to open or
 * a skip button. Construction inflates the layout, wires both click handlers, picks the Lottie or
 * static hand hint by device level, and records that the guide was shown. setBookInfo later fills
 * the cover and id. Tapping the book routes to it only once a positive id has been set. Either
 * exit re-enables back handling and hides rootPkg, immediately on skip and after one second on a
 * book tap.
 */
package com.alvevel.reading.overseas.guide.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppContextHolder
import cn.cydevex.ui.widget.LottieFixView
import cn.cydevex.util.DeviceLevel
import cn.cydevex.util.DeviceUtils
import com.airbnb.lottie.LottieDrawable
import com.alvevel.business.util.DeviceLevelUtils
import com.alvevel.business.widget.GuidePageHelper
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.card.view.SmallPkgBookItemView
import com.alvevel.reading.overseas.util.ui.AvoidRepeatHelper
import com.obvalia.data.UMAnalyticsHelper
import router.Router

class GuidePageSmallPkgView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Lookups run lazily inside init, after rootPkg has already inflated the layout into this
     * view; a missing id fails fast through !!.
     */
    private val ivFish by lazy { findViewById<ImageView>(R.id.ivFish)!! }
    private val tvTips by lazy { findViewById<TextView>(R.id.tvTips)!! }
    private val handView by lazy { findViewById<ImageView>(R.id.handView)!! }
    private val lottieGuide by lazy { findViewById<LottieFixView>(R.id.lottieGuide)!! }
    private val imgBookView by lazy { findViewById<SmallPkgBookItemView>(R.id.imgBookView)!! }
    private val ivBookBg by lazy { findViewById<ImageView>(R.id.ivBookBg)!! }
    private val tvSkip by lazy { findViewById<TextView>(R.id.tvSkip)!! }
    private val ivBgHolder by lazy { findViewById<View>(R.id.ivBgHolder)!! }
    private val ivHolder by lazy { findViewById<View>(R.id.ivHolder)!! }
    /**
     * Inflating into this view returns this view, so rootPkg.visibility controls the entire
     * overlay.
     */
    var rootPkg: View = View.inflate(context, R.layout.os_guide_card_small_pkg, this)

    /**
     * Default 0 means a book tap before setBookInfo opens nothing but still reports click_book
     * with book_id "0".
     */
    var bookId: Long = 0

    init {
        imgBookView.initWH()
        imgBookView.setIsLocked(false)
        AvoidRepeatHelper.of().avoidRepeat(imgBookView)
        AvoidRepeatHelper.of().avoidRepeat(tvSkip)
        setOnClickListener {
            // consumes clicks so they do not reach the views below the guide
        }
        // Skip dismisses the guide through GuidePageHelper; the book path below only re-enables
        // back and hides the view.
        tvSkip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                rootPkg.visibility = GONE
                GuidePageHelper.setBackEnable(context, true)
                GuidePageHelper.dismissGuide()
                UMAnalyticsHelper.reportEvent(
                    "new_user_guide",
                    "skip_click"
                )
            }
        })
        initLottieGuideView()
        imgBookView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                GuidePageHelper.setBackEnable(context, true)
                // The delayed hide keeps the overlay visible for 1000 ms after the tap, while the
                // router opens the book.
                rootPkg.postDelayed({
                    rootPkg.visibility = View.GONE
                }, 1000)
                // Both conditions must hold: a non-Activity context or a non-positive id skips
                // navigation without affecting the analytics report.
                if (context is Activity && bookId > 0) {
                    Router.getInstance().open(context, "/daltenix/product_official/$bookId")
                }
                val params = mutableMapOf<String, String>()
                params["book_id"] = "$bookId"
                UMAnalyticsHelper.reportEvent(
                    AppContextHolder.getAppContext(),
                    "new_user_guide",
                    "click_book", params
                )
            }
        })
        // Runs on every construction, before any user action, so the flag is saved even if the
        // overlay is never tapped.
        GuidePageHelper.saveShowedFlag()
    }

    private fun initLottieGuideView() {
        // The animation is used on every device level except LOW, which falls back to the static
        // hand image.
        if (DeviceLevelUtils.getDeviceLevel(context) == DeviceLevel.LOW) {
            lottieGuide.visibility = GONE
            handView.visibility = VISIBLE
        } else {
            lottieGuide.visibility = VISIBLE
            handView.visibility = GONE
            // Worked example, short side 720 px: w = 276, h = 339.48, topMargin = 200. The
            // animation offset is tied to the screen's short side.
            val w = (DeviceUtils.getScreenShortSide(context) * 0.384f).toInt()
            val h = w * 1.23f
            val topMargin = (h * 0.59f).toInt()
            (lottieGuide.layoutParams as ConstraintLayout.LayoutParams).topMargin = topMargin
            lottieGuide.setAnimation("btn_click_anim.json")
            lottieGuide.repeatMode = LottieDrawable.RESTART
            lottieGuide.repeatCount = LottieDrawable.INFINITE
            lottieGuide.playAnimation()
        }
    }

    /**
     * Reports a show event with the given id on every call; the cover and id are replaced each
     * time.
     */
    fun setBookInfo(url: String, bookId: Long) {
        imgBookView.setBookCover(url)
        this.bookId = bookId;
        val params = mutableMapOf<String, String>()
        params["book_id"] = "$bookId"
        UMAnalyticsHelper.reportEvent(
            AppContextHolder.getAppContext(),
            "new_user_guide",
            "show", params
        )
    }
}
