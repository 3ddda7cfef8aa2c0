/*
 * Describes one quiz level: ids, art, music, star rules and its word list. apply copies the
 * per-user state from a home-screen LevelData onto it. md5Hex builds a cached fingerprint of the
 * whole word list from each word's own fingerprint, which is a hash of its text_image and image
 * fields.
 */
package com.alvevel.lansavia.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.util.Md5Utils;

import java.io.Serializable;
import java.util.List;

public class QuizLevelData implements Serializable {

    public static class QuizLevelWord implements Serializable {
        @SerializedName("word_id")
        public long id;

        @SerializedName("image")
        public String image;

        @SerializedName("text_image")
        public String text_image;

        @SerializedName("translate")
        public String translate;

        @SerializedName("audio")
        public String audio;

        @SerializedName("answer")
        public String answer;

        /**
         * Defaults to 0 when the key is absent; it is serialized again when the word is sent in
         * PostQuizResultRequest.ResultParam.wordList.
         */
        @SerializedName("correct")
        public int correct = 0;


        /**
         * Cache for getMd5Hex; as a non-transient field, Gson still reads and writes it under the
         * name md5Hex.
         */
        private String md5Hex;

        /**
         * Hashes text_image and image joined by an underscore, then caches the result until it is
         * non-empty. A null field turns into the text null, so text_image a.png with image null
         * hashes "a.png_null".
         */
        public String getMd5Hex() {
            if (TextUtils.isEmpty(md5Hex)) {
                md5Hex = Md5Utils.md5Hex(text_image + "_" + image);
            }

            return md5Hex;
        }
    }

    @SerializedName("level_id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("star")
    public String starUrl;

    /**
     * Read from star_rule; nothing in this class uses it.
     */
    @SerializedName("star_rule")
    public int[] starRule;

    @SerializedName("total_star")
    public int totalStar;

    @SerializedName("star_v2")
    public String starUrlV2;

    @SerializedName("level")
    public int level;

    /**
     * isSelected and isNeedBreath have no SerializedName, and neither apply nor md5Hex touches
     * them.
     */
    public boolean isSelected;

    public boolean isNeedBreath;

    @SerializedName("total_word")
    public int totalWord;

    @SerializedName("bg_cover")
    public String background;

    @SerializedName("cover")
    public String cover;

    @SerializedName("lock_cover")
    public String coverLocked;

    @SerializedName("lock_bg_cover")
    public String backgroundLocked;

    @SerializedName("bgm")
    public String bgm;

    @SerializedName("is_finish")
    public boolean isFinish;

    @SerializedName("is_lock")
    public boolean isLock;

    @SerializedName("need_vip")
    public boolean isNeedVip;

    @SerializedName("word_list")
    public List<QuizLevelWord> wordList;

    /**
     * Copies the star images, VIP, lock, finish and level number from the home-screen entry; ids,
     * names, covers and the word list stay as loaded. A null argument changes nothing, so the
     * result of QuizHomeResponse.getLevelData can be passed in directly even when no level
     * matched.
     */
    public void apply(QuizHomeResponse.LevelData levelData) {
        if (levelData == null) {
            return;
        }

        this.starUrl = levelData.star;
        this.starUrlV2 = levelData.starUrlV2;
        this.isNeedVip = levelData.isNeedVip;
        this.isLock = levelData.isLock;
        this.isFinish = levelData.isFinish;
        this.level = levelData.level;
    }

    private String md5Hex;

    /**
     * Appends each word's getMd5Hex followed by an underscore, then hashes the whole string. For
     * example, words with hashes h1 and h2 give md5Hex("h1_h2_"). A null or empty list hashes the
     * empty string. The cached value is not refreshed when wordList changes later.
     */
    public String md5Hex() {
        if (TextUtils.isEmpty(md5Hex)) {
            int size = wordList != null ? wordList.size() : 0;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                builder.append(wordList.get(i).getMd5Hex());
                builder.append("_");
            }

            md5Hex = Md5Utils.md5Hex(builder.toString());
        }

        return md5Hex;
    }
}
