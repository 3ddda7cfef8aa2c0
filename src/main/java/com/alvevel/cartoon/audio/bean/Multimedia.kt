/*
 * Carries one media item's cover and its size, duration, lyric and subtitle text, counters and URL
 * as plain, mutable, serializable fields.
 */
package com.alvevel.cartoon.audio.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Multimedia(
        var collection_cnt: Int,
        var cover: String,
        var cover_height: Int,
        var cover_width: Int,
        var duration: Long,
        var lyric: String,
        var multimedia_id: Long,
        var multimedia_type: Int,
        var play_times: Int,
        var status: Int,
        var subtitles: String,
        var title: String,
        var url: String
):Serializable
