/*
 * Holds only a book id, which Gson reads and writes as bookid.
 */
package com.alvevel.dailystudy.picbook.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CollectRequest implements Serializable {
    @SerializedName("bookid")
    public long bookId;
}
