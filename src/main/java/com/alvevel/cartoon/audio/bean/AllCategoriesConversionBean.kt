/*
 * Holds one page of ItemAllCategoriesConversionBean rows, with an offset, a hasMore flag and an
 * integer refreshType.
 */
package com.alvevel.cartoon.audio.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AllCategoriesConversionBean(
    var offset: Long,
    var hasMore: Boolean,
    var list: List<ItemAllCategoriesConversionBean>,
    var refreshType: Int
): Serializable
