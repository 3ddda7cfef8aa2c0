/*
 * Gson-mapped book list with curBookSeq, an offset and a more-flag for each direction, and
 * optional exam info.
 */
package com.alvevel.dailystudy.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Offsets, more-flags and examInfo are vars that can be updated after parsing; books is a mutable
 * ArrayList.
 */
data class DailyStudyListInfo(
    @SerializedName("upoffset")
    var upOffset: Int,
    @SerializedName("downoffset")
    var downOffset: Int,
    @SerializedName("upmore")
    var upMore: Boolean,
    @SerializedName("downmore")
    var downMore: Boolean,
    @SerializedName("curbookseq")
    val curBookSeq: Int,
    @SerializedName("books")
    val books: ArrayList<DailyStudyBook>,
    @SerializedName("examinfo")
    var examInfo: DailyStudyExamInfo?
)
