/*
 * A list header whose tag is fixed, while desc and multimedia_cnt can be reassigned in place.
 */
package com.alvevel.cartoon.audio.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SongLisHeader(
        val tag: CartoonTag,
        var desc: String,
        var multimedia_cnt: Int) : Serializable
