/*
 * A full-screen guide overlay that inflates a book-card layout into itself, shows one book cover,
 * and lets the user either open that book or skip the guide. The init block wires every view once,
 * at construction. The caller then passes the cover and id through setBookInfo, which must come
 * before a book tap can route anywhere, because bookId starts at 0. Both exit paths hide rootPkg
 * and report an analytics event. Low-level devices get a static hand image instead of the looping
 * Lottie animation.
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

class GuideMainPageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Resolved lazily on first use in init, which runs after rootPkg's initializer has inflated
     * the layout, so the lookups find the inflated children; the !! throws if an id is missing
     * from the layout.
     */
    private val ivFish by lazy { findViewById<ImageView>(R.id.ivFish)!! }
    private val tvTips by lazy { findViewById<TextView>(R.id.tvTips)!! }
    private val handView by lazy { findViewById<ImageView>(R.id.handView)!! }
    private val lottieGuide by lazy { findViewById<LottieFixView>(R.id.lottieGuide)!! }
    private val imgBookView by lazy { findViewById<SmallPkgBookItemView>(R.id.imgBookView)!! }
    private val ivBookBg by lazy { findViewById<ImageView>(R.id.ivBookBg)!! }
    private val tvSkip by lazy { findViewById<TextView>(R.id.tvSkip)!! }
    /**
     * With this view passed as root, inflation attaches the layout and returns the root itself, so
     * hiding rootPkg hides the whole overlay.
     */
    var rootPkg: View = View.inflate(context, R.layout.os_guide_card_book_v2, this)

    /**
     * Stays 0 until setBookInfo runs; 0 or any negative id blocks routing in the book click
     * handler.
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
        // Skip hides the overlay immediately and dismisses the guide, whereas a book tap only
        // hides it after a delay.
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
        // Called a second time here, after the animation setup, together with clearing the hot
        // flag.
        imgBookView.setIsLocked(false)
        imgBookView.setIsHot(false)
        imgBookView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                GuidePageHelper.setBackEnable(context, true)
                // The overlay stays visible for 1000 ms after the tap while the route opens.
                rootPkg.postDelayed({
                    rootPkg.visibility = View.GONE
                }, 1000)
                // Routing needs an Activity context and a positive id; the click_book event below
                // is still reported when either check fails.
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
        GuidePageHelper.saveShowedFlag()
    }

    private fun initLottieGuideView() {
        // On LOW devices only the hand image shows; on any other level the Lottie view shows and
        // the hand is hidden.
        if (DeviceLevelUtils.getDeviceLevel(context) == DeviceLevel.LOW) {
            lottieGuide.visibility = GONE
            handView.visibility = VISIBLE
        } else {
            lottieGuide.visibility = VISIBLE
            handView.visibility = GONE
            // For a short side of 1080 px: w = 414, h = 509.22, so topMargin = 300. The margin
            // scales with screen width rather than using a fixed dp value.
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
     * Each call reports a show event, so calling it twice logs two shows for the same book.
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
