/*
 * Gson-mapped cover image data, with width and height kept as strings rather than numbers.
 */
package com.alvevel.dailystudy.model

import com.google.gson.annotations.SerializedName

data class DailyStudyBookCover(
    @SerializedName("tiny")
    val tiny: String,
    @SerializedName("origin")
    val origin: String,
    @SerializedName("w")
    val coverWidth: String,
    @SerializedName("h")
    val coverHeight: String,
)
