/*
 * A serializable recommendation batch holding SongLisItem rows and a remind string.
 */
package com.alvevel.cartoon.audio.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SongHomeRecommend(
        val items: List<SongLisItem>,
        val remind: String,
) : Serializable
