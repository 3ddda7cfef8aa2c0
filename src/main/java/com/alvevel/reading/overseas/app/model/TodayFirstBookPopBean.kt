/*
 * Serializable popup data whose property names match the raw keys, plus a flag derived from
 * next_bookid.
 */
package com.alvevel.reading.overseas.app.model

import java.io.Serializable

data class TodayFirstBookPopBean(
        val clockin_bookid: Long,
        val clockin_count: String,
        val learn_duration_minute: String,
        val next_bookid: Long,
        val record_count: String,
        val show_popup: Boolean,
        val stars: Int,
        val vocabulary: String,
        val week_clockin_list: List<Int>
): Serializable {
    var doNotHaveNextBook: Boolean = false
        get() {
            // Reads return whether next_bookid is zero or negative; the setter writes a backing
            // field that the getter never reads.
            return next_bookid <= 0
        }
        set(value) {
            field = value
        }
}
