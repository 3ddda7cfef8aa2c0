/*
 * Gson-mapped wrapper pairing grade details with two routes; only gradeInfoRoute is declared
 * nullable.
 */
package com.alvevel.dailystudy.model

import com.google.gson.annotations.SerializedName

data class DailyStudyGradeAllInfo(
    @SerializedName("gradeInfoRoute")
    val gradeInfoRoute: String?,
    @SerializedName("grinfo")
    val gradeInfo: DailyStudyGradeInfo,
    @SerializedName("adjustroute")
    val adjustRoute: String
)
