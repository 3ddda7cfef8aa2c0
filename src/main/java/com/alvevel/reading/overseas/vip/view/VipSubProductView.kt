/*
 * Fills a simpler product card with a title, a price and an optional countdown row. startCountDown
 * turns an end time in seconds into milliseconds and builds a formatter and a Handler on its first
 * call. It then restarts a 40 ms tick loop that writes the remaining time as hours : mm : ss . SS
 * and runs the callback once the time reaches zero. mEndTime is the state that the tick handler
 * and formatTime share.
 */
package com.alvevel.reading.overseas.vip.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ui.DialogListeners
import cn.cydevex.ui.ActivityUtil
import cn.cydevex.util.DeviceUtils
import com.alvevel.reading.overseas.R
import me.grantland.widget.AutofitTextView
import java.text.SimpleDateFormat
import java.util.TimeZone

class VipSubProductView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private var mEndTime = 0L

    /**
     * Looked up lazily after the inflate in init; the !! throws if the layout lacks the id.
     */
    private val tv_end_time: TextView by lazy { findViewById(R.id.tv_end_time)!! }

    private val tv_time_tips: AutofitTextView by lazy { findViewById(R.id.tv_time_tips)!! }

    private val time_count_root: ConstraintLayout by lazy { findViewById(R.id.time_count_root)!! }

    private val tvPrice: TextView by lazy { findViewById(R.id.tvPrice)!! }

    private val tvTitle: AutofitTextView by lazy { findViewById(R.id.tvTitle)!! }

    private val ivRadio: ImageView by lazy { findViewById(R.id.ivRadio)!! }

    private val rootProduct: ConstraintLayout by lazy { findViewById(R.id.rootProduct)!! }

    init {
        inflate(context, R.layout.os_vip_sub_item_product, this)
    }

    private fun formatTime(): String {
        // Hours come from plain division because the formatter covers only the time within one
        // hour; 3,723,045 ms gives 01 : 02 : 03 . 45.
        val hours = mEndTime / (60 * 60 * 1000)
        // mDateFormat exists only after startCountDown has run, and GMT+0 keeps the device time
        // zone from shifting the value.
        val time = mDateFormat.format(mEndTime)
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

    fun setPrice(price: String?) {
        DialogListeners.setText(tvPrice, price)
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

    /**
     * Set on every startCountDown before any tick runs, so the handler never reads it
     * uninitialized.
     */
    private lateinit var mCallBack: Runnable

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    fun startCountDown(endTime: Long, callBack: Runnable) {
        mEndTime = endTime * 1000
        mCallBack = callBack
        // The formatter and handler are built once and reused across restarts.
        if (!::mHandler.isInitialized) {

            mDateFormat = SimpleDateFormat("mm : ss . SS")
            mDateFormat.timeZone = TimeZone.getTimeZone("GMT+0")

            // Ticks every 40 ms until the remaining time runs out, then calls back.
            mHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    try {
                        val activity = ActivityUtil.getActivity(context)
                        // A destroyed activity stops the loop without a callback.
                        if (ActivityUtil.isDestroyed(activity)) {
                            return
                        }
                        tv_end_time.text = formatTime()
                        // Display happens before the subtraction, so a zero end time shows zeros
                        // once and then calls back.
                        mEndTime -= 40
                        if (mEndTime > 0) {
                            mHandler.sendEmptyMessageDelayed(0, 40L)
                        } else {
                            mCallBack.run()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        }
        // The width is fixed from the starting text plus 10 dp.
        val length = tv_end_time.paint.measureText(formatTime())
        tv_end_time.layoutParams.width =
            (length + DeviceUtils.dpToPx(10f, context)).toInt()
        mHandler.run {
            // Dropping queued ticks first keeps a restart from running two parallel loops.
            removeMessages(0)
            sendEmptyMessage(0)
        }
    }
}
