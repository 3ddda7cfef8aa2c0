/*
 * Wraps a list of ItemX entries, and is nested inside both Item and
 * ItemAllCategoriesConversionBean.
 */
package com.alvevel.cartoon.audio.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Info(
        var items: List<ItemX>
) : Serializable
