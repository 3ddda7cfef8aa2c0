/*
 * Fills a product card layout with an autofitting title, a title price, a struck-through second
 * price, an optional label, a price and an optional countdown row. Callers set content through the
 * setters. startCountDown takes an end time in seconds, builds a formatter and a Handler on its
 * first call, and then runs a 40 ms tick loop that rewrites the countdown text until the time runs
 * out and the callback runs. mEndTime holds the remaining milliseconds and is shared by the tick
 * handler and formatTime.
 */
package com.alvevel.reading.overseas.vip.view

import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ui.DialogListeners
import cn.cydevex.ui.ActivityUtil
import cn.cydevex.util.DeviceUtils
import com.alvevel.reading.overseas.R
import me.grantland.widget.AutofitHelper
import me.grantland.widget.AutofitTextView
import java.text.SimpleDateFormat
import java.util.TimeZone

class VipSubProductSalesView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Remaining countdown time in milliseconds; startCountDown sets it and each tick subtracts 40
     * from it.
     */
    private var mEndTime = 0L

    /**
     * Views are looked up lazily, so the first access must come after the inflate in init, and the
     * !! throws if the layout lacks the id.
     */
    private val tv_end_time: TextView by lazy { findViewById(R.id.tv_end_time)!! }

    private val tv_time_tips: AutofitTextView by lazy { findViewById(R.id.tv_time_tips)!! }

    private val time_count_root: ConstraintLayout by lazy { findViewById(R.id.time_count_root)!! }

    private val tvLabelSales: TextView by lazy { findViewById(R.id.tvLabelSales)!! }

    private val tvPrice: TextView by lazy { findViewById(R.id.tvPrice)!! }

    private val tvPirceSales: TextView by lazy { findViewById(R.id.tvPirceSales)!! }

    private val tvTitlePirce: TextView by lazy { findViewById(R.id.tvTitlePirce)!! }

    private val tvTitle: AutofitTextView by lazy { findViewById(R.id.tvTitle)!! }

    private val ivRadio: ImageView by lazy { findViewById(R.id.ivRadio)!! }

    private val rootProduct: ConstraintLayout by lazy { findViewById(R.id.rootProduct)!! }

    init {
        inflate(context, R.layout.os_vip_sub_item_product_sales, this)
        // Shrinks both price texts proportionally when they no longer fit beside the title.
        tvTitle.autofitHelper.addOnTextSizeChangeListener(AutofitHelper.OnTextSizeChangeListener { textSize, oldTextSize ->
            try {
                // Width the two prices would need: both are measured at their current sizes, plus
                // the new title text size in pixels. Sizes are only ever reduced here, so repeated
                // resizes compound and never restore the original size.
                val dTargetWidth: Float = (
                        tvTitlePirce.paint.measureText(tvTitlePirce.text.toString()) +
                                tvPirceSales.paint.measureText(tvPirceSales.text.toString()) +
                                textSize
                        )
                if (dTargetWidth > tvTitle.width) {
                    // Scale factor below 1: for example, a 300 px title and a needed width of 400
                    // px give 0.75, which turns a 20 px price into 15 px.
                    val radio = tvTitle.width / dTargetWidth
                    tvTitlePirce.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        tvTitlePirce.textSize * radio
                    )
                    tvPirceSales.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        tvPirceSales.textSize * radio
                    )
                    // Layout is requested on a later loop pass so the struck-through price is
                    // measured again at its new size.
                    tvPirceSales.post { tvPirceSales.requestLayout() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun formatTime(): String {
        // Whole hours are computed separately because the formatter shows only minutes, seconds
        // and milliseconds; for example, 3,723,045 ms gives hours 1 and the text 01 : 02 : 03 .
        // 45.
        val hours = mEndTime / (60 * 60 * 1000)
        // Needs mDateFormat, which exists only after startCountDown has run once; GMT+0 keeps the
        // device time zone from shifting the value.
        val time = mDateFormat.format(mEndTime)
        // Single-digit hours are padded to two digits, while ten or more print unchanged.
        return if (hours >= 10) {
            "$hours : $time"
        } else {
            "0$hours : $time"
        }
    }

    fun setItemSelect(select: Boolean) {
        if (select) {
            rootProduct.isSelected = true
        } else {
            rootProduct.isSelected = false
        }
    }

    fun setLabelSales(label: String?) {
        // Null, empty or blank labels hide the view rather than showing empty text.
        if (label.isNullOrBlank()) {
            tvLabelSales.visibility = View.GONE
        } else {
            tvLabelSales.visibility = View.VISIBLE
            tvLabelSales.text = label
        }
    }

    fun setPrice(price: String?) {
        DialogListeners.setText(tvPrice, price)
    }

    fun setPriceSales(price: String?) {
        tvPirceSales.apply {
            // The strike-through flag is ORed in, so other paint flags are kept and the strike
            // stays on for every later price.
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        tvPirceSales.text = price
    }

    fun setTimeCountVisible(visible: Boolean) {
        (rootProduct.layoutParams as ConstraintLayout.LayoutParams).also {
            if (visible) {
                it.dimensionRatio = "335:102"
            } else {
                it.dimensionRatio = "335:72"
            }
        }
        time_count_root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private lateinit var mDateFormat: SimpleDateFormat

    fun setTimeTips(tips: String) {
        tv_time_tips.text = tips
    }

    private lateinit var mHandler: Handler

    private var mCallBack: Runnable? = null

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    fun setTitlePrice(price: String?) {
        tvTitlePirce.text = price
    }

    fun startCountDown(endTime: Long, callBack: Runnable) {
        // Input is in seconds and is stored as milliseconds.
        mEndTime = endTime * 1000
        // The handler reads mCallBack only when time runs out, so a restart replaces the callback
        // of a running countdown.
        mCallBack = callBack
        // The formatter and handler are created once per view and reused by every later call.
        if (!::mHandler.isInitialized) {

            mDateFormat = SimpleDateFormat("mm : ss . SS")
            mDateFormat.timeZone = TimeZone.getTimeZone("GMT+0")

            // Ticks every 40 ms until the remaining time runs out, then calls back.
            mHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    try {
                        val activity = ActivityUtil.getActivity(context)
                        // A destroyed activity ends the loop with no reschedule and no callback.
                        if (ActivityUtil.isDestroyed(activity)) {
                            return
                        }
                        tv_end_time.text = formatTime()
                        // Text is written before the subtraction, so the first tick shows the full
                        // start time; an end time of zero shows zeros once and then calls back.
                        mEndTime -= 40
                        if (mEndTime > 0) {
                            mHandler.sendEmptyMessageDelayed(0, 40L)
                        } else {
                            mCallBack?.run()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        }
        // The width is set once per start from the starting text plus 10 dp.
        val length = tv_end_time.paint.measureText(formatTime())
        tv_end_time.layoutParams.width =
            (length + DeviceUtils.dpToPx(10f, context)).toInt()
        mHandler.run {
            // Clearing pending ticks before sending stops a restart from running two loops at
            // once, which would count down twice as fast.
            removeMessages(0)
            sendEmptyMessage(0)
        }
    }
}
