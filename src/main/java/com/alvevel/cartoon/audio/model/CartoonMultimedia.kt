/*
 * Holds one multimedia entry: read-only values set at construction, plus four vars that callers
 * may change later.
 */
package com.alvevel.cartoon.audio.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * This is an open class rather than a data class, so equality is by reference and subclasses may
 * extend it.
 */
@Keep
open class CartoonMultimedia(
    val multimedia_id: Long,
    val multimedia_type: Int,
    val title: String,
    val url: String,
    val duration: Long,
    val status: Int,
    val ct: Long,
    val ut: Long,
    val cover: String,
    val cover_height: Int,
    val cover_width: Int,
    val subtitles: String,
    val play_times: Int,
    val lyric: String,
    val route: String,
    var isAdd: Boolean = false,
    var isPlaying: Boolean = false,
    var playPosition: Int = 0,
    var pos: Int = 0
) : Serializable
