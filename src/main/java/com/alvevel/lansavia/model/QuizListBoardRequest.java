/*
 * Names the game and level whose leaderboard is requested; both ids default to 0.
 */
package com.alvevel.lansavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuizListBoardRequest implements Serializable {
    @SerializedName("game_id")
    public long gameId;

    @SerializedName("level_id")
    public long levelId;
}
