/*
 * Play-list items with their header; clickedMediaId defaults to 0L and can change later.
 */
package com.alvevel.cartoon.audio.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PlayListEnt(
    val items: List<SongLisItem>,
    val header: PlayLisHeader,
    var clickedMediaId: Long = 0L
) : Serializable
