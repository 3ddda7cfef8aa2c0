/*
 * Gson target for the reply to a posted quiz result; its ent object carries only a numeric
 * version.
 */
package com.alvevel.lansavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostQuizResultResponse implements Serializable {
    @SerializedName("ent")
    public PostQuizResultEnt ent;

    public static class PostQuizResultEnt implements Serializable {
        @SerializedName("version")
        public long version;
    }
}
