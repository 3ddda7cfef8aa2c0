/*
 * A song-list record in which only song_list_id is a var that can change after construction.
 */
package com.alvevel.cartoon.audio.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PlayLisHeaderSong(
    var song_list_id: Long,
    val name: String,
    val cover: String,
    val song_list_type: Int,
    val status: Int,
    val uid: Long
) : Serializable
