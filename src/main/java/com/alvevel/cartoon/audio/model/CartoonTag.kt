/*
 * An immutable, serializable tag record; as a data class, it compares and hashes by all six
 * fields.
 */
package com.alvevel.cartoon.audio.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CartoonTag(
    val tag_id: Long,
    val tag_type: Int,
    val title: String,
    val cover: String,
    val display_title: String,
    val descr: String
) : Serializable
