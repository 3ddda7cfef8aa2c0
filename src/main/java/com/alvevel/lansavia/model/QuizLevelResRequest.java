/*
 * Request body naming the game whose level resources are wanted.
 */
package com.alvevel.lansavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuizLevelResRequest implements Serializable {
    @SerializedName("game_id")
    public long gameId;
}
