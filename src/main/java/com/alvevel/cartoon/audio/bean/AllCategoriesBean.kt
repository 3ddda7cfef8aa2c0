/*
 * Holds one page of Item entries, plus a more-pages flag and an offset.
 */
package com.alvevel.cartoon.audio.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AllCategoriesBean(
        var items: List<Item>,
        var more: Boolean,
        var offset: Long
) : Serializable
