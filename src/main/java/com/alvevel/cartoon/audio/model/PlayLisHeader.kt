/*
 * A play-list header with its song record; desc and multimedia_cnt can still be changed after
 * construction.
 */
package com.alvevel.cartoon.audio.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PlayLisHeader(
    val song_list: PlayLisHeaderSong,
    var desc: String,
    var multimedia_cnt: Int
) : Serializable
