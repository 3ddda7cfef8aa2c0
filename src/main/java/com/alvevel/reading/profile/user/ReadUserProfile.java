/*
 * Holds a user's profile on top of the base UserInfo: counters, flags, a level name, nested
 * experience, flower, level and VIP objects, and chat groups attached after parsing. parse fills
 * the profile from a server JSON object and keeps that object so UserProfileManager can cache it.
 * Both constructors create the nested objects up front, so parse updates them in place instead of
 * allocating them. setExp and setVipInfo, unlike the plain setters, notify other parts of the app.
 * The @SerializedName keys let Gson map the same keys that parse reads by hand.
 */
package com.alvevel.reading.profile.user;

import android.content.Context;

import androidx.annotation.Keep;

import app.util.TypedValue2;

import cn.weldalor.im.base.Group;

import com.alvevel.business.model.IModelClass;
import com.alvevel.business.service.profile.EventType;
import com.alvevel.reading.profile.achievement.ExpInfo;
import com.alvevel.reading.profile.achievement.FlowerInfo;
import com.alvevel.reading.profile.achievement.LevelInfo;
import com.google.gson.annotations.SerializedName;
import com.obvalia.image.UserInfo;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

@Keep
public class ReadUserProfile extends UserInfo implements Serializable {
    @SerializedName("colleccount")
    private int mCollecCount;
    @SerializedName("productcount")
    private int mProductCount;
    @SerializedName("livecn")
    private int mLiveCount;
    @SerializedName("expinfo")
    private ExpInfo mExp;
    @SerializedName("flowerinfo")
    private FlowerInfo mFlower;
    @SerializedName("levelinfo")
    private LevelInfo mLevel;
    @SerializedName("fanscount")
    private int mFansCount;
    @SerializedName("followcount")
    private int mFollowCount;
    @SerializedName("playcount")
    private int mPlayCount;
    @SerializedName("likecount")
    private int mLikeCount;
    @SerializedName("isfollow")
    private boolean mIsFollow;
    @SerializedName("photocount")
    private int mPhotoCount;
    @SerializedName("classcount")
    private int mClassCount;
    @SerializedName("scoredays")
    private int mScoreDays;
    @SerializedName("userlevel")
    private int mUserLevel;
    @SerializedName("isblack")
    private boolean mIsBlack;
    @SerializedName("isbindwechat")
    private boolean mIsBindWechat;
    @SerializedName("sellcn")
    private int mSellCn;
    @SerializedName("vipinfo")
    private VipInfo2 mVipInfo;
    @SerializedName("isofficialkid")
    private boolean mIsOfficialKid;
    @SerializedName("selflivecn")
    private int mSelfLiveCn;
    @SerializedName("isschoolteacher")
    private boolean mIsSchoolTeacher;
    @SerializedName("level")
    private String level;
    @SerializedName("isfirstdaytrialvip")
    private boolean mIsFirstDayTrialVip;
    public static final int USER_LEVEL_NORMAL = 0;
    public static final int USER_LEVEL_VIP = 1;
    public static final int INFINITE_DAYS = -1;
    /**
     * Being transient, this field is skipped by Java serialization and by Gson's defaults. A
     * profile restored that way has no source JSON, so saveProfileToPrefs writes nothing for it.
     */
    private transient JSONObject originJsonObj;
    /**
     * parse never touches this list; only setGroups replaces it, and ReadUserProfileOperation
     * calls setGroups when a response carries a non-empty group array.
     */
    private ArrayList<Group> mGroups;

    /**
     * Copies the base user fields from init, then creates the same empty nested objects as the
     * no-argument constructor.
     */
    public ReadUserProfile(UserInfo init) {
        super(init);
        this.mExp = new ExpInfo();
        this.mFlower = new FlowerInfo();
        this.mLevel = new LevelInfo();
        this.mVipInfo = new VipInfo2();
        this.mGroups=new ArrayList<>();
    }

    public ReadUserProfile() {
        this.mExp = new ExpInfo();
        this.mFlower = new FlowerInfo();
        this.mLevel = new LevelInfo();
        this.mVipInfo = new VipInfo2();
        this.mGroups=new ArrayList<>();
    }

    public ReadUserProfile parse(JSONObject jsonObject) {
        this.originJsonObj = jsonObject;
        // Base user fields may arrive nested under "userinfo" or at the top level; every field
        // read below comes from the top level in both cases.
        if (jsonObject.has("userinfo")) {
            super.parse(jsonObject.optJSONObject("userinfo"));
        } else {
            super.parse(jsonObject);
        }

        // optInt and optBoolean turn a missing or mistyped key into 0 or false, and optString
        // turns one into an empty string. So parsing a partial object resets the absent fields
        // instead of keeping their old values.
        this.mCollecCount = jsonObject.optInt("colleccount");
        this.mProductCount = jsonObject.optInt("productcount");
        this.mLiveCount = jsonObject.optInt("livecn");
        this.mSelfLiveCn = jsonObject.optInt("selflivecn");
        this.mFansCount = jsonObject.optInt("fanscount");
        this.mFollowCount = jsonObject.optInt("followcount");
        this.mPlayCount = jsonObject.optInt("playcount");
        this.mLikeCount = jsonObject.optInt("likecount");
        this.mIsFollow = jsonObject.optBoolean("isfollow");
        this.mPhotoCount = jsonObject.optInt("photocount");
        this.mClassCount = jsonObject.optInt("classcount");
        this.mScoreDays = jsonObject.optInt("scoredays");
        this.mUserLevel = jsonObject.optInt("userlevel");
        this.mIsBlack = jsonObject.optBoolean("isblack", false);
        this.mIsBindWechat = jsonObject.optBoolean("isbindwechat");
        this.mSellCn = jsonObject.optInt("sellcn");
        this.mIsOfficialKid = jsonObject.optBoolean("isofficialkid");
        this.mIsSchoolTeacher = jsonObject.optBoolean("isschoolteacher");
        this.level = jsonObject.optString("level");
        this.mIsFirstDayTrialVip = jsonObject.optBoolean("isfirstdaytrialvip");
        // A missing nested object yields null here. VipInfo2.parseFromJson returns unchanged on
        // null, so a response without "vipinfo" keeps the previous VIP data.
        JSONObject infoJson = jsonObject.optJSONObject("expinfo");
        this.mExp.updateFrom(infoJson);
        infoJson = jsonObject.optJSONObject("flowerinfo");
        this.mFlower.parseJson(infoJson);
        infoJson = jsonObject.optJSONObject("levelinfo");
        this.mLevel.parseJson(infoJson);
        infoJson = jsonObject.optJSONObject("vipinfo");
        this.mVipInfo.parseFromJson(infoJson);
        return this;
    }

    public int getCollecCount() {
        return this.mCollecCount;
    }

    public int getSelfLiveCn() {
        return this.mSelfLiveCn;
    }

    public int getLiveCount() {
        return this.mLiveCount;
    }

    public int getProductCount() {
        return this.mProductCount;
    }

    public ExpInfo getExp() {
        return this.mExp;
    }

    public FlowerInfo getFlower() {
        return this.mFlower;
    }

    public boolean getIsOfficialKid() {
        return this.mIsOfficialKid;
    }

    public boolean getIsSchoolTeacher() {
        return this.mIsSchoolTeacher;
    }

    public LevelInfo getLevel() {
        return this.mLevel;
    }

    public int getFansCount() {
        return this.mFansCount;
    }

    public String getLevelName() {
        return this.level;
    }

    public int getmFollowCount() {
        return this.mFollowCount;
    }

    public int getmPlayCount() {
        return this.mPlayCount;
    }

    public int getmLikeCount() {
        return this.mLikeCount;
    }

    public boolean ismIsFollow() {
        return this.mIsFollow;
    }

    public int getClassCount() {
        return this.mClassCount;
    }

    public int getmScoreDays() {
        return this.mScoreDays;
    }

    public int getUserLevel() {
        return this.mUserLevel;
    }

    public boolean getIsBlack() {
        return this.mIsBlack;
    }

    public boolean getIsBindWechat() {
        return this.mIsBindWechat;
    }

    public int getSellCn() {
        return this.mSellCn;
    }

    public VipInfo2 getVipInfo() {
        return this.mVipInfo;
    }

    public boolean isFirstDayTrialVip() {
        return this.mIsFirstDayTrialVip;
    }

    public void setCollecCount(int collecCount) {
        this.mCollecCount = collecCount;
    }

    public void setmProductCount(int productCount) {
        this.mProductCount = productCount;
    }

    /**
     * Ignores null and an equal value. Otherwise the incoming info inherits the current action
     * when its own action is 0, and the current delta when its own delta is 0. For example, a
     * current action of 3 and a new action of 0 store an action of 3. The ExpChanged event then
     * carries the new object over EventBus.
     */
    public void setExp(ExpInfo exp) {
        if (exp != null) {
            if (this.mExp == null || !this.mExp.equals(exp)) {
                if (exp.getAction() == 0) {
                    exp.setAction(this.mExp.getAction());
                }

                if (exp.getDelta() == 0L) {
                    exp.setDelta(this.mExp.getDelta());
                }

                this.mExp = exp;
                TypedValue2 event;
                (event = new TypedValue2(EventType.ExpChanged)).setValue(exp);
                EventBus.getDefault().post(event);
            }
        }
    }

    public void setFansCount(int fansCount) {
        this.mFansCount = fansCount;
    }

    public void setmFollowCount(int followCount) {
        this.mFollowCount = followCount;
    }

    public void setmPlayCount(int playCount) {
        this.mPlayCount = playCount;
    }

    public void setmLikeCount(int likeCount) {
        this.mLikeCount = likeCount;
    }

    public void setmIsFollow(boolean isFollow) {
        this.mIsFollow = isFollow;
    }

    public String photoCountString() {
        int count;
        // Counts one more than mPhotoCount and caps the text. mPhotoCount 0 gives "1", 98 gives
        // "99" and 99 gives "99+"; -1 or less gives "0".
        return (count = this.mPhotoCount + 1) <= 0 ? "0" : (count > 99 ? "99+" : "" + count);
    }

    public void setClassCount(int classCount) {
        this.mClassCount = classCount;
    }

    public void setIsBlack(boolean isBlack) {
        this.mIsBlack = isBlack;
    }

    public void setFirstDayTrialVip(boolean firstDayTrialVip) {
        this.mIsFirstDayTrialVip = firstDayTrialVip;
    }

    public ArrayList<Group> getGroups() {
        return this.mGroups;
    }

    public void setGroups(ArrayList<Group> groups) {
        // Stores the given list itself, so a null here makes getGroups return null.
        this.mGroups = groups;
    }

    public void setVipInfo(VipInfo2 info) {
        this.mVipInfo = info;
        // Besides storing the info, this calls the manager's onUserChanged, which starts a fresh
        // profile fetch from the server.
        UserProfileManager.getInstance().onUserChanged();
    }

    public JSONObject getOriginJsonObj() {
        return this.originJsonObj;
    }

    /**
     * Reports ReadUserProfile as its class through IModelClass; init needs no setup and is empty.
     */
    public static class ReadUserProfileModel implements IModelClass {
        public Class getClassName() {
            return ReadUserProfile.class;
        }

        public void init(Context context) {
        }
    }
}
