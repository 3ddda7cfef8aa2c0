/*
 * Supplies a shared ClipboardMonitor listener whose onChecked callback does nothing.
 */
package com.alvevel.reading.overseas.app

import com.alvevel.reading.overseas.app.clipboard.ClipboardMonitor

internal class ClipboardDismissListener : ClipboardMonitor.Listener {
    override fun onChecked() {}

    companion object {
        val instance = ClipboardDismissListener()
    }
}
