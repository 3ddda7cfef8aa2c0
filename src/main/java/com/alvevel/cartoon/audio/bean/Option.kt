/*
 * A named option with an id, whose mutable isSelect flag starts false.
 */
package com.alvevel.cartoon.audio.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Option (
        var name: String,
        var option_id: Long,
        var isSelect:Boolean =false
):Serializable
