/*
 * Holds a user profile read from and written to org.json objects under short keys, with derived
 * views over it. parse fills the fields, toJson writes them back and copy duplicates another
 * instance. The name helpers fall back from remark to English name to plain name. One packed int
 * carries several values read by bit masks, and the picture helpers hand the avatar or a given URL
 * to the shared picture manager.
 */
package com.obvalia.image;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class UserInfo implements Serializable {
    /**
     * JSON key names shared by parse and toJson, so changing one changes both reading and writing;
     * several keys differ from their constant names, such as VIP_TYPE mapping to gov.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_CATE = "cate";
    private static final String KEY_ORIG_AVATAR = "origavatar";
    private static final String REMARK = "rmk";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_RT = "rt";
    private static final String TITLE = "title";
    private static final String VIP_TYPE = "gov";
    private static final String KEY_SHUTUP = "shutup";
    private static final String KEY_WARNEDTIMES = "warnedtimes";
    private static final String SIGN = "sign";
    private static final String KEY_ENGLISH_NAME = "enname";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_ELIGIBLE = "iseligible";
    private static final String KEY_IS_PIC_VIP = "is_pic_vip";
    private static final String AUDIOBRIEF = "audiobrief";
    private static final String AUDIOLENGTH = "audiolength";
    private static final String KEY_FULL_NAME = "fullname";
    private static final String KEY_LV_INFO = "lv_info";
    private static final String KEY_PUID = "puid";
    /**
     * isSystemMember treats exactly these two ids as system accounts.
     */
    public static final long SYSTEM_MEMBER_ID_FOR_STUDENT = 1;
    public static final long SYSTEM_MEMBER_ID_FOR_SERVICER = 2;

    private int mGender;
    private long mBirthday;
    /**
     * Set only when the source JSON has a fullname object, so it may stay null.
     */
    private FullName mfullName;
    protected String mName;
    protected String mAvatar;
    private String mOrigAvatar;
    private String mCountry;
    private String mRemark;
    private String mTitle;
    private String mPuid;
    private boolean isPicVip;
    private boolean isEligible;
    private String mAudioBrief;
    private int mAudioBriefDuration;
    /**
     * Set only when the source has an lv_info object, which is parsed through BannerItem.
     */
    private BannerItem mLvInfo;

    /**
     * Packs several values: bits 0-7 are read by vipType, bits 8-15 by vipType2, hatCode and
     * hasHat, and bit 16 by the teacher check. For example, 0x10203 gives vipType 3, hat code 2
     * and the bit-16 flag set.
     */
    private int mVipType;

    protected String mSign;
    private String mEnglishName;

    protected long mId;
    private int mCate;
    /**
     * Neither parsed nor written to JSON; only setFollow and copy change it.
     */
    private boolean isFollow;
    private boolean mShutup;
    private long mWarnedTimes;
    private long mRt;

    public UserInfo() {
        mId = 0;
    }

    /**
     * A null argument leaves every field at its default, with id 0.
     */
    public UserInfo(UserInfo other) {
        copy(other);
    }

    public UserInfo(long id_) {
        mId = id_;
    }

    public String Puid() {
        return mPuid;
    }

    public String audioBrief() {
        return mAudioBrief;
    }

    public int audioBriefDuration() {
        return mAudioBriefDuration;
    }

    /**
     * Asks the shared manager for an avatar-type picture keyed by the avatar string; rectAvatar
     * and hat do the same with other picture types.
     */
    public Picture avatar(Context context) {
        return PictureManagerImpl.instance().getPicture(context, PictureImpl.Type.kAvatar, mAvatar);
    }

    public String avatarStr() {
        return mAvatar;
    }

    /**
     * Copies every field; the full name and level banner are copied by reference, so both
     * instances share those objects afterwards. A null argument changes nothing.
     */
    public void copy(UserInfo other) {
        if (other == null) {
            return;
        }

        mId = other.mId;
        mName = other.mName;
        mAvatar = other.mAvatar;
        mGender = other.mGender;
        mCate = other.mCate;
        mOrigAvatar = other.mOrigAvatar;
        mCountry = other.mCountry;
        mVipType = other.mVipType;
        mRemark = other.mRemark;
        mTitle = other.mTitle;
        mAudioBrief = other.mAudioBrief;
        mAudioBriefDuration = other.mAudioBriefDuration;

        mSign = other.mSign;
        mEnglishName = other.mEnglishName;
        mBirthday = other.mBirthday;
        isEligible = other.isEligible;
        isFollow = other.isFollow;
        mfullName = other.mfullName;
        mLvInfo = other.mLvInfo;
        isPicVip = other.isPicVip;

        mPuid = other.mPuid;
        mShutup = other.mShutup;
        mWarnedTimes = other.mWarnedTimes;
        mRt = other.mRt;
    }

    public String countryCode() {
        return mCountry;
    }

    public long getBirthday() {
        return mBirthday;
    }

    /**
     * Falls back to name() when the English name is null or empty; getRowEnglishName returns the
     * raw value instead.
     */
    public String getEnglishName() {
        if (TextUtils.isEmpty(mEnglishName)) {
            return name();
        }
        return mEnglishName;
    }

    public int getGender() {
        return mGender;
    }

    public BannerItem getLvInfo() {
        return mLvInfo;
    }

    /**
     * Returns null when no full name was parsed or all three parts are empty. For country CN the
     * parts join without a space, family name then first name, leaving out any middle name;
     * otherwise first, middle and family join with spaces. So first Ming and family Li give LiMing
     * for CN and Ming Li elsewhere, and an empty first name gives " Li".
     */
    public String getMfullName() {
        if (null == mfullName || mfullName.isEmpty()) {
            return null;
        }
        if ("CN".equals(countryCode())) {
            return FullName.getFamilyName(mfullName) + FullName.getFirstName(mfullName);
        }
        if (TextUtils.isEmpty(FullName.getMiddleName(mfullName))) {
            return FullName.getFirstName(mfullName) + " " + FullName.getFamilyName(mfullName);
        }
        return FullName.getFirstName(mfullName) + " " + FullName.getMiddleName(mfullName)+ " " + FullName.getFamilyName(mfullName);
    }

    public String getRowEnglishName() {
        return mEnglishName;
    }

    public long getRt() {
        return mRt;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getWarnedTimes() {
        return mWarnedTimes;
    }

    /**
     * Reads the same bits as hatCode, so it is true exactly when hatCode is above zero.
     */
    public boolean hasHat() {
        int hat = ((mVipType & 0xFF00) >> 8);
        return hat > 0;
    }

    public Picture hat(Context context, String url) {
        return PictureManagerImpl.instance().getPicture(context, PictureImpl.Type.kOrdinaryUri, url);
    }

    public int hatCode() {
        return ((mVipType & 0xFF00) >> 8);
    }

    public long id() {
        return mId;
    }

    public boolean isEligible() {
        return isEligible;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public boolean isPalfishTeacher() {
        int isPalfishTeacher = ((mVipType & 0x10000) >> 16);
        return 1 == isPalfishTeacher;
    }

    public boolean isPicVip() {
        return isPicVip;
    }

    /**
     * other must not be null, as its fields are read directly. Compares id, gender, category, the
     * packed VIP value, the eligible and pic-VIP flags, name, remark and avatar. Two null strings
     * count as equal; sign, country and the remaining fields are ignored.
     */
    public boolean isSameTo(UserInfo other) {
        if (mId != other.mId) {
            return false;
        }
        if (mGender != other.mGender) {
            return false;
        }
        if (mCate != other.mCate) {
            return false;
        }
        if (mVipType != other.mVipType) {
            return false;
        }
        if (isEligible != other.isEligible) {
            return false;
        }
        if (mName != null && !mName.equals(other.mName)) {
            return false;
        }
        if (mName == null && other.mName != null) {
            return false;
        }
        if (isPicVip != other.isPicVip) {
            return false;
        }
        if (mRemark != null && !mRemark.equals(other.mRemark)) {
            return false;
        }
        if (mRemark == null && other.mRemark != null) {
            return false;
        }
        if (mAvatar != null && !mAvatar.equals(other.mAvatar)) {
            return false;
        }
        if (mAvatar == null && other.mAvatar != null) {
            return false;
        }

        return true;
    }

    public boolean isServicer(int cateId_) {
        return cateId_ == mCate;
    }

    public boolean isShutup() {
        return mShutup;
    }

    public boolean isSystemMember() {
        return SYSTEM_MEMBER_ID_FOR_STUDENT == mId || SYSTEM_MEMBER_ID_FOR_SERVICER == mId;
    }

    public String name() {
        return mName;
    }

    public String originAvatarStr() {
        return mOrigAvatar;
    }

    /**
     * A null source leaves the object unchanged. Missing keys give 0, false or an empty string,
     * except audiobrief, which defaults to null. The full name and level banner are replaced only
     * when present, and isFollow is never touched, so parsing into an existing object keeps those
     * earlier values.
     */
    public UserInfo parse(JSONObject src_) {
        if (null == src_) {
            return this;
        }

        mId = src_.optLong(KEY_ID);
        mName = src_.optString(KEY_NAME);
        mAvatar = src_.optString(KEY_AVATAR);
        mOrigAvatar = src_.optString(KEY_ORIG_AVATAR);
        mGender = src_.optInt(KEY_GENDER);
        mCate = src_.optInt(KEY_CATE);
        mCountry = src_.optString(KEY_COUNTRY);
        mRemark = src_.optString(REMARK);
        mTitle = src_.optString(TITLE);
        mVipType = src_.optInt(VIP_TYPE, 0);
        mAudioBrief = src_.optString(AUDIOBRIEF, null);
        mAudioBriefDuration = src_.optInt(AUDIOLENGTH);
        mSign = src_.optString(SIGN);
        mEnglishName = src_.optString(KEY_ENGLISH_NAME);
        mBirthday = src_.optLong(KEY_BIRTHDAY);
        isEligible = src_.optBoolean(KEY_ELIGIBLE);
        isPicVip = src_.optBoolean(KEY_IS_PIC_VIP);
        mPuid = src_.optString(KEY_PUID);
        mShutup = src_.optBoolean(KEY_SHUTUP);
        mWarnedTimes = src_.optLong(KEY_WARNEDTIMES);
        mRt = src_.optLong(KEY_RT);


        JSONObject name = src_.optJSONObject(KEY_FULL_NAME);
        if (name != null) {
            mfullName = new FullName(name);
        }
        JSONObject bannerInfo = src_.optJSONObject(KEY_LV_INFO);
        if (bannerInfo != null) {
            mLvInfo = new BannerItem();
            mLvInfo.parse(bannerInfo);
        }

        return this;
    }

    public Picture rectAvatar(Context context) {
        return PictureManagerImpl.instance().getPicture(context, PictureImpl.Type.kRectAvatar, mAvatar);
    }

    public String remark() {
        if (TextUtils.isEmpty(mRemark)) {
            return name();
        } else {
            return mRemark;
        }
    }

    /**
     * Tries remark, then the English name, then name(), through getEnglishName.
     */
    public String remarkEnglishName() {
        if (!TextUtils.isEmpty(mRemark)) {
            return mRemark;
        } else {
            return getEnglishName();
        }
    }

    public void setFollow(boolean follow_) {
        isFollow = follow_;
    }

    public void setRemark(String str_) {
        mRemark = str_;
    }

    public void setShutup(boolean shut_) {
        mShutup = shut_;
    }

    /**
     * Falls back to the default signature text from StringIds when none is set; context is used
     * only for that lookup.
     */
    public String sign(Context context) {
        if (TextUtils.isEmpty(mSign)) {
            return context.getResources().getString(StringIds.defaultSign);
        }
        return mSign;
    }

    /**
     * Null fields, such as a null audio brief, make put drop their key. Unlike BannerItem, a
     * JSONException is printed and the keys written so far are still returned, so the result is
     * never null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ID, mId);
            json.put(KEY_NAME, mName);
            json.put(KEY_AVATAR, mAvatar);
            json.put(KEY_GENDER, mGender);
            json.put(KEY_CATE, mCate);
            json.put(KEY_ORIG_AVATAR, mOrigAvatar);
            json.put(KEY_COUNTRY, mCountry);
            json.put(VIP_TYPE, mVipType);
            json.put(REMARK, mRemark);
            json.put(TITLE, mTitle);
            json.put(AUDIOBRIEF, mAudioBrief);
            json.put(AUDIOLENGTH, mAudioBriefDuration);
            json.put(SIGN, mSign);
            json.put(KEY_ENGLISH_NAME, mEnglishName);
            json.put(KEY_BIRTHDAY, mBirthday);
            json.put(KEY_ELIGIBLE, isEligible);
            json.put(KEY_IS_PIC_VIP, isPicVip);
            json.put(KEY_PUID, mPuid);
            json.put(KEY_SHUTUP, mShutup);
            json.put(KEY_WARNEDTIMES, mWarnedTimes);
            json.put(KEY_RT, mRt);

            if (mfullName != null) {
                json.put(KEY_FULL_NAME, mfullName.toJson());
            }
            if (mLvInfo != null) {
                json.put(KEY_LV_INFO, mLvInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 返回 mVipType 低 8 位（0xFF）中的认证类型
     */
    public int vipType() {
        return mVipType & 0xFF;
    }

    /**
     * 返回 mVipType 在 0xFF00 位中的帽子类型
     */
    public int vipType2() {
        return ((mVipType & 0xFF00) >> 8);
    }

    /**
     * Holds three name parts read with optString, so each part is an empty string, not null, when
     * absent.
     */
    private static class FullName implements Serializable {

        private String firstName;
        private String middleName;
        private String familyName;

        FullName(JSONObject name) {
            firstName = name.optString("firstname");
            middleName = name.optString("middlename");
            familyName = name.optString("familyname");
        }

        static String getFamilyName(FullName name){
            return name.familyName;
        }

        static String getFirstName(FullName name){
            return name.firstName;
        }

        static String getMiddleName(FullName name){
            return name.middleName;
        }

        /**
         * True only when all three parts are null or empty; any one filled part makes it
         * non-empty.
         */
        boolean isEmpty() {
            return TextUtils.isEmpty(familyName)
                    && TextUtils.isEmpty(middleName)
                    && TextUtils.isEmpty(firstName);
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();

            try {
                json.put("firstname", firstName);
                json.put("middlename", middleName);
                json.put("familyname", familyName);
            } catch (JSONException e) {
                // A JSONException yields null, which UserInfo.toJson passes to put, so the
                // fullname key is then left out.
                return null;
            }
            return json;
        }
    }
}
