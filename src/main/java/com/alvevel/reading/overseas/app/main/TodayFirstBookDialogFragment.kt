/*
 * Shows a popup that summarizes a finished book: a row of stars, four stat tiles, a weekly
 * clock-in strip and a button that either opens the next book or just closes. The bean comes in
 * through the arguments Bundle built by newInstance and is read back in onCreate.
 * onActivityCreated then runs initView, which wires the clicks, styles the tiles and fills them
 * through showBookReadData. mDataBean must be set, by arguments or setShowData, before
 * onActivityCreated, or the lateinit read throws.
 */
package com.alvevel.reading.overseas.app.main

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.cydevex.util.DeviceLevel
import com.airbnb.lottie.LottieAnimationView
import com.alvevel.business.util.DeviceLevelUtils
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.app.main.widget.TodayBookInfoView
import com.alvevel.reading.overseas.app.main.widget.WeekClockView
import com.alvevel.reading.overseas.app.model.TodayFirstBookPopBean
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.daltenix.daily.BaseDialogFragment
import router.Router
import app.util.DimensionUtil

class TodayFirstBookDialogFragment : BaseDialogFragment(), View.OnClickListener {
    companion object {
        val TAG: String = "TodayFirstBookDialogFragment"
        /**
         * The bean is stored as a Serializable in the arguments Bundle, so a fragment recreated by
         * the system gets the same data back when onCreate reads it under dataKey.
         */
        fun newInstance(bean: TodayFirstBookPopBean): TodayFirstBookDialogFragment {
            val dialog = TodayFirstBookDialogFragment()
            val args = Bundle()
            args.putSerializable(dataKey, bean)
            dialog.arguments = args
            return dialog
        }

        private val dataKey = "bookBean"
    }

    /**
     * Each view is looked up in viewRoot once, on first use, so none may be touched before the
     * layout is inflated; the !! makes a missing id fail right there instead of later.
     */
    private val lottieRibbon by lazy { viewRoot.findViewById<LottieAnimationView>(R.id.lottieRibbon)!! }
    private val tvGoNext by lazy { viewRoot.findViewById<TextView>(R.id.tvGoNext)!! }
    private val weekClockView by lazy { viewRoot.findViewById<WeekClockView>(R.id.weekClockView)!! }
    private val bookInfoClockCount by lazy { viewRoot.findViewById<TodayBookInfoView>(R.id.bookInfoClockCount)!! }
    private val bookInfoReadCount by lazy { viewRoot.findViewById<TodayBookInfoView>(R.id.bookInfoReadCount)!! }
    private val bookInfoLearnTime by lazy { viewRoot.findViewById<TodayBookInfoView>(R.id.bookInfoLearnTime)!! }
    private val bookInfoVocabulary by lazy { viewRoot.findViewById<TodayBookInfoView>(R.id.bookInfoVocabulary)!! }
    private val llStars by lazy { viewRoot.findViewById<LinearLayout>(R.id.llStars)!! }
    private val ivClose by lazy { viewRoot.findViewById<ImageView>(R.id.ivClose)!! }

    /**
     * Captured in onActivityCreated and used only for the device-level check in initView.
     */
    private var mAct: Activity? = null
    private lateinit var mDataBean: TodayFirstBookPopBean

    private fun dismissDialog() {
        // Allowing state loss lets the dialog close even after the host has saved its state, where
        // a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    private fun initView() {
        ivClose.setOnClickListener(this)
        llStars.setOnClickListener(this)
        tvGoNext.setOnClickListener(this)

        bookInfoVocabulary.setBackground(R.drawable.bg_888cff_corner_14)
        bookInfoReadCount.setBackground(R.drawable.bg_35a8e7_corner_14)
        bookInfoLearnTime.setBackground(R.drawable.bg_ffb700_corner_14)
        bookInfoClockCount.setBackground(R.drawable.bg_02c7ba_corner_14)

        bookInfoVocabulary.setInfoName(R.string.word_count)
        bookInfoReadCount.setInfoName(R.string.read_count)
        bookInfoLearnTime.setInfoName(R.string.learn_time)
        bookInfoClockCount.setInfoName(R.string.clock_count)
        // Low-level devices skip the ribbon. Other devices start it 600 ms after setup, so it
        // plays once the dialog is already visible.
        if (DeviceLevelUtils.getDeviceLevel(mAct) != DeviceLevel.LOW) {
            lottieRibbon.postDelayed({
                lottieRibbon?.apply {
                    visibility = View.VISIBLE
                    setAnimation("ribbon_anim.json")
                    playAnimation()
                }
            }, 600)
        }

        showBookReadData()
    }

    /**
     * Clamps the count to the range 1 to 5. For example, 0 or a negative value shows one star and
     * 7 shows five. removeAllViews first keeps repeated calls from adding more stars.
     */
    private fun setStar(star: Int) {
        var starCount = star

        if (starCount <= 0) {
            starCount = 1
        }
        if (starCount > 5) {
            starCount = 5
        }
        llStars.removeAllViews()
        for (i in 0 until starCount) {
            val imgLabel = AppCompatImageView(requireActivity())
            imgLabel.scaleType = ImageView.ScaleType.CENTER_CROP
            imgLabel.setImageResource(R.drawable.today_book_star)
            val lp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Only stars after the first get the 12 dp left margin, so three stars have two gaps.
            if (i > 0) {
                lp.setMargins(DimensionUtil.dpToPx(12), 0, 0, 0)
            }
            imgLabel.layoutParams = lp
            llStars.addView(imgLabel)
        }
    }

    private fun showBookReadData() {
        setStar(mDataBean.stars)
        bookInfoVocabulary.setInfoValue(mDataBean.vocabulary.toString())
        bookInfoLearnTime.setInfoValue(mDataBean.learn_duration_minute.toString())
        bookInfoReadCount.setInfoValue(mDataBean.record_count.toString())
        bookInfoClockCount.setInfoValue(mDataBean.clockin_count.toString())
        weekClockView?.setClockState(mDataBean.week_clockin_list)

        // The label matches what onClick does: "ok" only closes, while "read more" also opens the
        // next book.
        if (mDataBean.doNotHaveNextBook) {
            tvGoNext.setText(R.string.ok)
        } else {
            tvGoNext.setText(R.string.read_more)
        }
    }


    override fun getLayoutId(): Int = R.layout.today_first_book_dialog

    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mAct = activity
        initView()
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        when (viewId) {
            R.id.ivClose -> {
                dismissDialog()
                UMAnalyticsHelper.reportEvent("book_done", "click_close")
            }
            R.id.llStars -> {
                // Tapping the stars re-applies the stored week clock-in list to the strip; it does
                // not change the star row.
                weekClockView.setClockState(mDataBean.week_clockin_list)

            }
            R.id.tvGoNext -> {
                // With no next book, the tap only dismisses, with no analytics or navigation.
                // Otherwise it reports the event, routes to the detail path built from
                // next_bookid, and then dismisses.
                if (!mDataBean.doNotHaveNextBook) {
                    UMAnalyticsHelper.reportEvent("book_done", "click_readmore")
                    Router.getInstance().openUrl(
                            activity, "/ftn/daltenix/detail/${mDataBean.next_bookid}"
                    )
                }
                dismissDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // If the key is missing, mDataBean stays uninitialized unless setShowData supplies it.
            if (arguments!!.containsKey(dataKey)) {
                mDataBean = arguments!!.getSerializable(dataKey) as TodayFirstBookPopBean
            }
        }
    }

    /**
     * The bean set here is not written into the arguments, so it is lost if the fragment is
     * recreated. The views are not refreshed either, so it only shows if called before initView.
     */
    fun setShowData(bean: TodayFirstBookPopBean) {
        mDataBean=bean
    }

}
