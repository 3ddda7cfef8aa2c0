/*
 * Pairs an Info holding ItemX entries with an integer type code.
 */
package com.alvevel.cartoon.audio.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Item(
        var info: Info,
        var type: Int
) : Serializable
