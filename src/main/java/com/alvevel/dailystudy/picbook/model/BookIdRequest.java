/*
 * Carries a single book id, read and written by Gson under the key bookid.
 */
package com.alvevel.dailystudy.picbook.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookIdRequest implements Serializable {
    @SerializedName("bookid")
    public long bookId;
}
