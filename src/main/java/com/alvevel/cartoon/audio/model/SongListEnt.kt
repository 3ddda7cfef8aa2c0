/*
 * Bundles SongLisItem rows with their SongLisHeader; clickedMediaId is mutable and defaults to 0
 * when not supplied.
 */
package com.alvevel.cartoon.audio.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SongListEnt(
        val items: List<SongLisItem>,
        val header: SongLisHeader,
        var clickedMediaId: Long = 0) : Serializable
