/*
 * Holds a user's learning counters and sign-in figures, filled by Gson through the @SerializedName
 * keys or by parseJson. Only day count and publish count are exposed, through IStudyInfo. The
 * nested StudyStatsModel is a routed model class that reports StudyStats as its class.
 */
package com.alvevel.reading.profile.achievement;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvevel.business.model.IModelClass;
import com.alvevel.business.model.profile.IStudyInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class StudyStats implements Serializable, IStudyInfo {

    @SerializedName("uid")
    private long userId;

    @SerializedName("daycount")
    private long dayCount;

    @SerializedName("readcount")
    private long readCount;

    @SerializedName("learncount")
    private long learnCount;

    @SerializedName("publishcount")
    private long publishCount;

    @SerializedName("playcount")
    private long playCount;

    @SerializedName("totalsigncount")
    private long totalSignCount;

    @SerializedName("continuoussigncount")
    private long continuousSignCount;

    @SerializedName("istodayperusal")
    private boolean todayPerusal;

    /**
     * There is no null check here, unlike AchievementInfo.parseJson, so a null object throws;
     * AchievementManager2 checks for null before calling. Missing keys become 0 or false.
     */
    public void parseJson(JSONObject jsonObject) {
        userId = jsonObject.optLong("uid");
        dayCount = jsonObject.optLong("daycount");
        readCount = jsonObject.optLong("readcount");
        learnCount = jsonObject.optLong("learncount");
        publishCount = jsonObject.optLong("publishcount");
        playCount = jsonObject.optLong("playcount");
        totalSignCount = jsonObject.optLong("totalsigncount");
        continuousSignCount = jsonObject.optLong("continuoussigncount");
        todayPerusal = jsonObject.optBoolean("istodayperusal");
    }

    @Route
    public static class StudyStatsModel implements IModelClass {

        @Override
        public void init(Context context) {

        }

        @Override
        public Class getClassName() {
            return StudyStats.class;
        }
    }

    @Override
    public long getDayCount() {
        return dayCount;
    }

    @Override
    public long getPublishCount() {
        return publishCount;
    }
}
