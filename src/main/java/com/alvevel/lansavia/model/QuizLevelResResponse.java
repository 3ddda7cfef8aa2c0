/*
 * Gson target for a game's level resources: a list of full QuizLevelData entries, plus a cover,
 * title, description and a local minimum score.
 */
package com.alvevel.lansavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuizLevelResResponse implements Serializable {
    public static class QuizLevelResEnt implements Serializable {
        @SerializedName("level_list")
        public List<QuizLevelData> data;

        @SerializedName("cover")
        public String cover;

        @SerializedName("title")
        public String title;

        @SerializedName("desc")
        public String desc;

        /**
         * Stays 0 when the reply has no local_min_score key.
         */
        @SerializedName("local_min_score")
        public int localMinScore;
    }

    @SerializedName("ent")
    public QuizLevelResEnt ent;
}
