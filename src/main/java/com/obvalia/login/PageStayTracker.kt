/*
 * Reports analytics events for a page identified by tag. onPageStart optionally sends an entry
 * event and records the start time. onPageStop sends the elapsed time since that start, so
 * onPageStart must run first, and a stop with no earlier start sends nothing.
 */
package com.obvalia.login

import com.obvalia.data.UMAnalyticsHelper
import app.util.AppContextHolder

import java.util.HashMap

class PageStayTracker(val tag: String, private val reportOnEnter: Boolean) {

    private val enterEventName = "页面进入"

    private val stayEventName = "页面停留时长"

    private val stayKey = "stay_microseconds"

    private var startTime = 0L

    fun onPageStart() {
        if (reportOnEnter) {
            UMAnalyticsHelper.reportEvent(tag, enterEventName)
        }
        startTime = System.currentTimeMillis()
    }

    fun onPageStop() {
        if (startTime == 0L) {
            return
        }
        val stayInfo: MutableMap<String, Any> = HashMap()
        val now = System.currentTimeMillis()
        // The value is a difference of currentTimeMillis readings, so it is in milliseconds.
        // startTime is never cleared, so each later stop measures from the same start.
        stayInfo[stayKey] = now - startTime
        UMAnalyticsHelper.reportEvent(
            AppContextHolder.getAppContext(),
            tag,
            stayEventName,
            stayInfo
        )
    }
}
