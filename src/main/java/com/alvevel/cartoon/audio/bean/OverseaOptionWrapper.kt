/*
 * Groups options under a type and title; getOldData copies each wrapper into an ItemX.
 */
package com.alvevel.cartoon.audio.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class OverseaOptionWrapper(
        var type: Int,
        var title: String,
        var options: List<Option>
):Serializable
