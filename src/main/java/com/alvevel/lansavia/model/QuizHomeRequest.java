/*
 * Request body for the quiz home data; uid and gameId stay 0 until the caller sets them.
 */
package com.alvevel.lansavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuizHomeRequest implements Serializable {
    @SerializedName("uid")
    public long uid = 0;

    @SerializedName("game_id")
    public long gameId = 0;
}
