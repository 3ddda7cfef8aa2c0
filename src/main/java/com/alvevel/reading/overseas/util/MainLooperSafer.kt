/*
 * Keeps the main thread processing messages after an uncaught Exception. A posted runnable
 * re-enters Looper.loop() inside an endless loop, so later messages run there and an Exception
 * just restarts the loop.
 */
package com.alvevel.reading.overseas.util

import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread

object MainLooperSafer {
    private var hasOpened = false

    @MainThread
    fun tryOpenLooperSafer() {
        // hasOpened stops a second nested loop from being posted.
        if (hasOpened) return
        hasOpened = true
        // first post msg
        Handler(Looper.getMainLooper()).post {
            // then Looper.loop() again in Runnable block
            while (true) {
                try {
                    Looper.loop()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }
}
