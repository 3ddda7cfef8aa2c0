/*
 * Wraps one CartoonMultimedia with mutable is_add and isPlaying flags; isPlaying defaults to false
 * when omitted.
 */
package com.alvevel.cartoon.audio.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SongLisItem(
        val multimedia: CartoonMultimedia,
        var is_add: Boolean,
        var isPlaying: Boolean = false ) : Serializable
