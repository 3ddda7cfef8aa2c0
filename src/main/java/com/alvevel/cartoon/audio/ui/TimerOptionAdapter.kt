/*
 * Lists the sleep timer options and marks the one matching CartoonAudioManager's current
 * timerType. Each bind resets a row's colours and countdown, then styles the selected row with a
 * tinted check and a blue title. For the 10 and 20 minute types, the selected row also shows an
 * mm:ss remaining time. That row's TextView is exposed as countDownView so other code can update
 * it. Clicking a non-current option calls onItemClick and then rebinds every row.
 */
package com.alvevel.cartoon.audio.ui

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.DrawableRes2
import app.util.IdRes
import app.util.LayoutRes2
import com.alvevel.cartoon.audio.controller.CartoonAudioManager
import java.text.SimpleDateFormat
import java.util.TimeZone

class TimerOptionAdapter(
        private val options: List<TimerItem>,
        private val onItemClick: (TimerItem) -> Unit
) : RecyclerView.Adapter<TimerOptionAdapter.TimerOptionViewHolder>() {

    private val selectedColor = Color.parseColor("#3289FF")
    /**
     * Holds the countdown view from the latest bind of a selected Ten or Twenty row. Nothing here
     * sets it back to null.
     */
    var countDownView: TextView? = null
        private set

    /**
     * Created and tinted on the first selected bind, then reused for later selected rows.
     */
    private var checkDrawable: Drawable? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimerOptionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes2.itemTimerOption, parent, false)
        return TimerOptionViewHolder(view)
    }

    override fun getItemCount() = options.size

    override fun onBindViewHolder(holder: TimerOptionViewHolder, position: Int) {
        val option = options[position]

        holder.tvTitle.text = option.title
        // Defaults are reset on every bind because holders are recycled between selected and
        // unselected rows.
        holder.tvTitle.setTextColor(Color.parseColor("#333333"))
        holder.tvCountDown.visibility = View.GONE

        if (option.type == CartoonAudioManager.getInstance().timerType) {
            if (checkDrawable == null) {
                checkDrawable =
                    holder.ivCheck.resources.getDrawable(DrawableRes2.icCheckSelected)
                DrawableCompat.setTint(checkDrawable!!, selectedColor)
            }
            holder.ivCheck.setImageDrawable(checkDrawable)

            when (option.type) {
                CartoonAudioManager.TimerType.Default -> {

                    holder.tvTitle.setTextColor(selectedColor)
                }

                CartoonAudioManager.TimerType.Single -> {
                    holder.tvTitle.setTextColor(selectedColor)
                }

                CartoonAudioManager.TimerType.Three -> {
                    holder.tvTitle.setTextColor(selectedColor)
                }

                CartoonAudioManager.TimerType.Ten -> {
                    holder.tvTitle.setTextColor(selectedColor)
                    countDownView = holder.tvCountDown
                    holder.tvCountDown.visibility = View.VISIBLE
                    // Remaining time is 600,000 ms minus the time since timerStartTime. The UTC
                    // zone keeps the local offset out of the minutes, so a timer started 125,000
                    // ms ago shows 475,000 ms as "07:55".
                    holder.tvCountDown.text = "" + SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(10 * 60 * 1000 - (System.currentTimeMillis() - CartoonAudioManager.getInstance().timerStartTime)) }

                CartoonAudioManager.TimerType.Twenty -> {
                    holder.tvTitle.setTextColor(selectedColor)
                    countDownView = holder.tvCountDown
                    holder.tvCountDown.visibility = View.VISIBLE
                    // Same as the 10 minute case with 1,200,000 ms, so 125,000 ms elapsed shows
                    // "17:55".
                    holder.tvCountDown.text = "" + SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(20 * 60 * 1000 - (System.currentTimeMillis() - CartoonAudioManager.getInstance().timerStartTime)) }
            }
        } else {
            holder.ivCheck.setImageResource(DrawableRes2.icCheckNormal)
        }

        // 处理点击事件
        holder.itemView.setOnClickListener {
            // Set only when the clicked option's type differs from the current timerType, so
            // clicking the selected row does nothing.
            var needNotify = false
            // 仅当点击的选项不是当前定时类型时才切换
            options.forEach {
                if (it == option && it.type != CartoonAudioManager.getInstance().timerType) {
                    needNotify = true
                }
            }

                if (needNotify) {
                    onItemClick(option)
                    // Rebinding every row rereads timerType, which moves the check and countdown
                    // to the new selection.
                    notifyDataSetChanged()
                }
        }
    }

    class TimerOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(IdRes.tvTitle)
        val tvCountDown: TextView = itemView.findViewById(IdRes.tvCountDown)
        val ivCheck: ImageView = itemView.findViewById(IdRes.ivCheck)
    }
}
