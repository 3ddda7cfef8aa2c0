/*
 * Holds a user's VIP record as read from the profile's "vipinfo" object. ReadUserProfile creates
 * one empty instance and calls parseFromJson on it for each parse. parseFromJson overwrites every
 * field from the given object and returns this for chaining. The nested model class reports the
 * type through IModelClass.
 */
package com.alvevel.reading.profile.user;

import android.content.Context;

import com.alvevel.business.model.IModelClass;
import com.alvevel.business.model.profile.IVipInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class VipInfo2 implements Serializable, IVipInfo {
    @SerializedName("uid")
    private long uid;
    @SerializedName("cate")
    private int category;
    @SerializedName("expiry")
    private long expiry;
    @SerializedName("deadline")
    private long deadline;
    @SerializedName("ut")
    private long updateTime;
    @SerializedName("issend7daysvip")
    private boolean sentSevenDayVip;
    @SerializedName("issend21daysvip")
    private boolean sentTwentyOneDayVip;
    @SerializedName("isbuyyearvip")
    private boolean boughtYearVip;
    @SerializedName("isforevervip")
    private boolean foreverVip;
    @SerializedName("isvip")
    private boolean vip;

    public VipInfo2() {
    }

    public long getUid() {
        return this.uid;
    }

    public long getDeadline() {
        return this.deadline;
    }

    /**
     * Returns the server's isvip flag as stored; nothing here compares the deadline or expiry with
     * the current time.
     */
    public boolean isVip() {
        return this.vip;
    }

    public boolean isVipCategory() {
        // Category 1 counts as VIP; a missing "cate" key parses as 0, which gives false.
        return this.category == 1;
    }

    public VipInfo2 parseFromJson(JSONObject jSONObject) {
        // A null object leaves every field as it was, so ReadUserProfile.parse keeps the old VIP
        // data when its key is absent. Missing keys inside a present object become 0 or false.
        if (jSONObject == null) {
            return this;
        }
        this.uid = jSONObject.optLong("uid");
        this.category = jSONObject.optInt("cate", 0);
        this.expiry = jSONObject.optLong("expiry");
        this.deadline = jSONObject.optLong("deadline");
        this.updateTime = jSONObject.optLong("ut");
        this.sentSevenDayVip = jSONObject.optBoolean("issend7daysvip");
        this.sentTwentyOneDayVip = jSONObject.optBoolean("issend21daysvip");
        this.boughtYearVip = jSONObject.optBoolean("isbuyyearvip");
        this.foreverVip = jSONObject.optBoolean("isforevervip");
        this.vip = jSONObject.optBoolean("isvip");
        return this;
    }

    public static class VipInfo2Model implements IModelClass {
        public VipInfo2Model() {
        }

        public Class getClassName() {
            return VipInfo2.class;
        }

        public void init(Context context) {
        }
    }
}
