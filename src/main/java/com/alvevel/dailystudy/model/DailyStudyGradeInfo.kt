/*
 * Gson-mapped grade level and title, plus current and total experience read from curexp and
 * totalexp.
 */
package com.alvevel.dailystudy.model

import com.google.gson.annotations.SerializedName

data class DailyStudyGradeInfo(
    @SerializedName("grading")
    val grading: Int,
    @SerializedName("gradingtitle")
    val gradingTitle: String,
    @SerializedName("curexp")
    val curExp: Int,
    @SerializedName("totalexp")
    val totalExp: Int
)
