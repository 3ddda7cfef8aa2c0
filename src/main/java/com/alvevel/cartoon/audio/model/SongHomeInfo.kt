/*
 * A serializable home-screen section that joins a tag, a PlayLisHeaderSong, its multimedia list
 * and its SongHomeEntry entries, all read-only.
 */
package com.alvevel.cartoon.audio.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SongHomeInfo(
        val route: String,
        val tag: CartoonTag,
        val song_list: PlayLisHeaderSong,
        val multimedia: List<CartoonMultimedia>,
        val entries: List<SongHomeEntry>) : Serializable
