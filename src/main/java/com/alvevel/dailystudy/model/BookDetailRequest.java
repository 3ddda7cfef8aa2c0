/*
 * Request body for a book's details; bussid and inttype default to 101 and 1 unless the caller
 * sets them.
 */
package com.alvevel.dailystudy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookDetailRequest implements Serializable {
    @SerializedName("bookid")
    public long bookId;
    @SerializedName("bussid")
    public int bussid = 101;
    @SerializedName("inttype")
    public int intType = 1;
}
