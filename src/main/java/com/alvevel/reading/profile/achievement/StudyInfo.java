/*
 * Holds one user's learning statistics parsed from JSON: day, read, learn, publish and play
 * counts, sign-in totals and a today-reading flag. Only the day and publish counts are exposed,
 * through IStudyInfo.
 */
package com.alvevel.reading.profile.achievement;

import android.content.Context;

import com.alvevel.business.model.IModelClass;
import com.alvevel.business.model.profile.IStudyInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class StudyInfo implements Serializable, IStudyInfo {

    @SerializedName("uid")
    private long uid;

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
     * The argument must be non-null; missing keys become 0 or false, so an empty object yields all
     * zeros.
     */
    public void parseJson(JSONObject jsonObject) {
        uid = jsonObject.optLong("uid");
        dayCount = jsonObject.optLong("daycount");
        readCount = jsonObject.optLong("readcount");
        learnCount = jsonObject.optLong("learncount");
        publishCount = jsonObject.optLong("publishcount");
        playCount = jsonObject.optLong("playcount");
        totalSignCount = jsonObject.optLong("totalsigncount");
        continuousSignCount = jsonObject.optLong("continuoussigncount");
        todayPerusal = jsonObject.optBoolean("istodayperusal");
    }

    @Override
    public long getDayCount() {
        return dayCount;
    }

    @Override
    public long getPublishCount() {
        return publishCount;
    }

    /**
     * Names StudyInfo as its class through IModelClass; init does nothing.
     */
    public static class StudyInfoModel implements IModelClass {

        @Override
        public void init(Context context) {

        }

        @Override
        public Class getClassName() {
            return StudyInfo.class;
        }
    }
}
