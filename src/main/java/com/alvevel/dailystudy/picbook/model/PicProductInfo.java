/*
 * Holds one flag, read and written by Gson under the key iscollect.
 */
package com.alvevel.dailystudy.picbook.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PicProductInfo implements Serializable {
    @SerializedName("iscollect")
    public boolean isCollect;
}
