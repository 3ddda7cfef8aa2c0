/*
 * Shows a shell-reward popup that plays a win sound, shows "+0" and schedules its own dismissal
 * three seconds after construction. The host then supplies the real count and the dismiss
 * callback. The callback can still be set after construction, because the runnable reads it only
 * when it fires. Detaching cancels the pending dismissal and stops the sound, using the id that
 * SoundPlayer reported back.
 */
package com.obvalia.daltenix.learn.ui.reading

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.cydevex.util.SoundPlayer
import daltenix.R

class GetShellView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconView: View
    private val numText: TextView?
    private val dismissRunnable: Runnable
    private var dismissCallback: (() -> Unit)? = null
    private var soundPlayId = 0

    init {
        dismissRunnable = Runnable { dismissCallback?.invoke() }
        inflate(context, R.layout.pb_reading_get_shell, this)
        iconView = findViewById<View>(R.id.view)!!
        numText = findViewById(R.id.tvNum)
        // The timer is posted on the count text, so if the layout has no tvNum then nothing is
        // scheduled and the popup never asks to be dismissed.
        numText?.postDelayed(dismissRunnable, 3000)
        numText?.text = "+0"

        SoundPlayer.playWithListener(context, R.raw.win_shell, 0) { soundPlayId = it }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        numText?.removeCallbacks(dismissRunnable)
        SoundPlayer.stop2(soundPlayId)
    }

    fun setNeedDismiss(callback: () -> Unit) {
        dismissCallback = callback
    }

    fun setShellNum(shellNum: Long) {
        numText?.text = "+$shellNum"
    }

}
