/*
 * Gson-mapped book entry; each property is filled from the JSON key named in its SerializedName
 * annotation, and the cover may be null.
 */
package com.alvevel.dailystudy.model

import com.google.gson.annotations.SerializedName

data class DailyStudyBook(
    @SerializedName("bookid")
    val bookId: Long,
    @SerializedName("title")
    val bookTitle: String,
    @SerializedName("sequence")
    val sequence: Int,
    @SerializedName("cover")
    val cover: DailyStudyBookCover?,
    @SerializedName("status")
    val status: Int,
    @SerializedName("route")
    val route: String,
    @SerializedName("paytype")
    val payType: Int
) {

    /**
     * True only when payType is exactly 2; every other value counts as not VIP.
     */
    fun isVip(): Boolean {
        return payType == 2
    }
}
