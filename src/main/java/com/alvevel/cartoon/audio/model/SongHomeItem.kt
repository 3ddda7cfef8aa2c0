/*
 * Pairs an integer type with a SongHomeInfo payload; both fields are read-only.
 */
package com.alvevel.cartoon.audio.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SongHomeItem(
        val type: Int,
        val info: SongHomeInfo) : Serializable
