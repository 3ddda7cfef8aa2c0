/*
 * Returns the memory the system reports as available, in bytes, read from an
 * ActivityManager.MemoryInfo that getMemoryInfo fills in.
 */
package com.alvevel.reading.overseas.util.voice

import android.app.ActivityManager
import android.content.Context

object DeviceInfoUtils {
    fun getAvailMem(ctx: Context): Long {
        val memInfo = ActivityManager.MemoryInfo()
        val mgr = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        mgr.getMemoryInfo(memInfo);
        return memInfo.availMem
    }
}
