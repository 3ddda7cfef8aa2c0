/*
 * Describes one entry whose nullable fields default to false, null, an empty string or 0; options
 * has no default, so every caller must pass it.
 */
package com.alvevel.cartoon.audio.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ItemX(
        var is_add: Boolean? = false,
        var multimedia: Multimedia? = null,
        var options: List<Option>,
        var route: String? = null,
        var tags: List<Tag>? = null,
        var title: String? = "",
        var type: Int? = 0,
        var lock: Int? = 0,
        var listen_buy_url: String? = ""
) : Serializable
