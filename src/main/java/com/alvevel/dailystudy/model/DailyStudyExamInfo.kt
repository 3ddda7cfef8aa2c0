/*
 * Gson-mapped exam entry; status is a var and can change after parsing.
 */
package com.alvevel.dailystudy.model

import com.google.gson.annotations.SerializedName

data class DailyStudyExamInfo(
    @SerializedName("status") var status: Int,
    @SerializedName("route") val route: String,
    @SerializedName("cover")
    val cover: DailyStudyBookCover
)
