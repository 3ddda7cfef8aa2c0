/*
 * Process-wide hook for error reporting: calls go to whichever Reporter was last set, and are
 * silently dropped until setReporter has been called.
 */
package com.alvevel.business.util

object ErrorReporter {
    private var reporter: Reporter? = null

    fun report(e: Throwable) {
        reporter?.report(e)
    }

    fun report(s: String?, e: Throwable) {
        reporter?.report(s, e)
    }

    fun setReporter(reporter: Reporter) {
        this.reporter = reporter
    }


    /**
     * 错误上报
     */
    interface Reporter {
        /*
        * 上报错误
        */
        fun report(e: Throwable)

        fun report(s: String?, e: Throwable)

    }
}
