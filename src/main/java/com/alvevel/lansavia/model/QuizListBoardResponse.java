/*
 * Gson target for a level leaderboard: a ranked list of users plus a separate owner entry, each
 * with rank, nickname, duration, star count and avatar.
 */
package com.alvevel.lansavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuizListBoardResponse implements Serializable {

    public static class UserRankData implements Serializable {
        @SerializedName("rank")
        public int rank;

        @SerializedName("nick_name")
        public String name;

        @SerializedName("duration")
        public long duration;

        @SerializedName("star_count")
        public int starCount;

        @SerializedName("avatar")
        public String avatar;
    }

    public static class QuizListBoardEnt implements Serializable {
        @SerializedName("rank")
        public List<UserRankData> rank;

        /**
         * Uses the same shape as the ranked entries and is null when the key is absent.
         */
        @SerializedName("owner")
        public UserRankData owner;
    }

    @SerializedName("ent")
    public QuizListBoardEnt ent;
}
