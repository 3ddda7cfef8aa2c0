/*
 * Gson keys use underscores; linkType, bookId and productId all start at 2, and origin at 0.
 */
package com.alvevel.dailystudy.picbook.model;

import com.google.gson.annotations.SerializedName;

public class ShareBookRequest {
    @SerializedName("link_type")
    public int linkType = 2;
    @SerializedName("book_id")
    public long bookId = 2;
    @SerializedName("product_id")
    public long productId = 2;

    @SerializedName("origin")
    public int origin;
}
