/*
 * Holds the result of one finished quiz level for Gson to serialize. The game, level, user, stars,
 * word count and duration go out as top-level keys, next to a free-form result string.
 */
package com.alvevel.lansavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PostQuizResultRequest implements Serializable {

    /**
     * Nested shape with the word list, total stars, avatar and word count; no field of the outer
     * class holds it directly.
     */
    public static class ResultParam implements Serializable {
        /**
         * Reuses the level's word entries, including their correct counters, under the key
         * word_lists.
         */
        @SerializedName("word_lists")
        public List<QuizLevelData.QuizLevelWord> wordList;

        @SerializedName("total_star")
        public int totalStar;

        @SerializedName("avatar")
        public String avatarUrl;

        @SerializedName("word_num")
        public int wordNum;
    }

    @SerializedName("game_id")
    public long gameId;

    @SerializedName("result")
    public String result;

    @SerializedName("word_num")
    public int wordNum;

    @SerializedName("stars")
    public int stars;

    @SerializedName("duration")
    public long duration;

    @SerializedName("uid")
    public long uid;

    @SerializedName("level_id")
    public long levelId;
}
