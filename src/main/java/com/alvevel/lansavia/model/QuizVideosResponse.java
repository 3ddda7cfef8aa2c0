/*
 * Gson target for a level's video list; each entry under ent.video gives a cover image URL and a
 * video URL.
 */
package com.alvevel.lansavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuizVideosResponse implements Serializable {
    public static class QuizVideoData implements Serializable {
        @SerializedName("cover_url")
        public String coverUrl;
        @SerializedName("video_url")
        public String videoUrl;
    }

    public static class QuizVideosEnt implements Serializable {
        /**
         * Null, not an empty list, when the reply has no video key.
         */
        @SerializedName("video")
        public List<QuizVideoData> video;
    }

    @SerializedName("ent")
    public QuizVideosEnt ent;
}
