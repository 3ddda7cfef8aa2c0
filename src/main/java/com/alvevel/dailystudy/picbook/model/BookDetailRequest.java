/*
 * Carries a book id and an int type under the Gson keys bookid and inttype; intType starts at 1.
 */
package com.alvevel.dailystudy.picbook.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookDetailRequest implements Serializable {
    @SerializedName("bookid")
    public long bookId;
    @SerializedName("inttype")
    public int intType = 1;
}
