/*
 * Pairs a tag id with its title, kept from shrinking and serializable.
 */
package com.alvevel.cartoon.audio.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Tag (
        var tag_id: Long,
        var title: String
):Serializable
