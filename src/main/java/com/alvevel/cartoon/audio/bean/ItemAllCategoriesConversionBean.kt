/*
 * Pairs a type code and an Info with one nullable ItemX.
 */
package com.alvevel.cartoon.audio.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ItemAllCategoriesConversionBean(
    var type: Int,
    var info: Info,
    var itemX: ItemX?
) : Serializable
