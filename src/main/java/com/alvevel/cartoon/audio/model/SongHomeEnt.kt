/*
 * One page of home items with offsets, a more flag and a recommendation; preOffset and recommend
 * are mutable.
 */
package com.alvevel.cartoon.audio.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SongHomeEnt(
    val items: List<SongHomeItem>,
    var preOffset: Int,
    val offset: Int,
    val more: Boolean,
    var recommend: SongHomeRecommend
) : Serializable
