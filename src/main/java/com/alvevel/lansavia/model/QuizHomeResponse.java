/*
 * Gson target for the quiz home screen. It carries the user's nickname and avatar, game info with
 * a cover and word versions, and a list of levels with lock, finish, VIP and star fields.
 * getLevelData looks up one of those levels by its id.
 */
package com.alvevel.lansavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuizHomeResponse implements Serializable {

    public static class GameInfo implements Serializable {

        /**
         * A string, while wordVersion below is a long, so the two cannot be compared directly.
         */
        @SerializedName("user_word_version")
        public String userWordVersion;

        @SerializedName("word_version")
        public long wordVersion;

        @SerializedName("cover_v2")
        public String cover;
    }

    public static class LevelData implements Serializable {
        @SerializedName("is_finish")
        public boolean isFinish;

        @SerializedName("star_v2")
        public String starUrlV2;

        @SerializedName("star")
        public String star;

        @SerializedName("is_lock")
        public boolean isLock;

        @SerializedName("level_id")
        public long levelId;

        @SerializedName("need_vip")
        public boolean isNeedVip;

        @SerializedName("level")
        public int level;
    }

    public static class QuizHomeEnt implements Serializable {
        @SerializedName("level_list")
        public List<LevelData> data;

        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("avatar")
        public String avatar;

        @SerializedName("game_info")
        public GameInfo gameInfo;
    }

    /**
     * Linear search on levelId, not on the level number, that returns the first match. It returns
     * null when ent, its list or a matching entry is missing. Example: with level ids 11, 12 and
     * 13, getLevelData(12) returns the second entry.
     */
    public LevelData getLevelData(long level) {
        if (ent != null && ent.data != null) {
            for (LevelData data : ent.data) {
                if (data.levelId == level) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Declared after getLevelData but still filled by Gson; stays null when the reply has no ent
     * key.
     */
    @SerializedName("ent")
    public QuizHomeEnt ent;
}
