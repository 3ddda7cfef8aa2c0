/*
 * A serializable home-screen entry in which tag may be null; isPlaying is the only mutable field
 * and defaults to false.
 */
package com.alvevel.cartoon.audio.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SongHomeEntry(
        val entry_type: Int,
        val icon: String,
        val name: String,
        val tag: CartoonTag?,
        val route: String,
        var isPlaying: Boolean = false) : Serializable
