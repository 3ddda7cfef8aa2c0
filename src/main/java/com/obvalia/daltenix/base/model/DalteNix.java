/*
 * Holds one book's metadata as read from a server JSON object: parse fills the fields from fixed
 * keys, toJson writes the same keys back, and getters expose them. Other state, such as read and
 * listen progress, lock info, level info, difficulty info and the break-through flags, is set only
 * through setters and is neither parsed nor serialized. Several getters derive values instead of
 * returning a field as it is: the difficulty letter, the lock test against DalteNixLockStatus, and
 * the score and text-mode flags. The share link for the book is built from the parsed id, title
 * and cover thumbnail.
 */
package com.obvalia.daltenix.base.model;

import com.alvevel.business.share.model.PalFishCard;
import com.alvevel.business.share.model.PalFishLink;

import app.util.Logger2;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DalteNix implements Serializable, PalFishCard.GetPalFishCard, PalFishLink.GetPalFishLink {

    /**
     * Screen direction of the book, stored in JSON under the screen key as 0 or 1.
     */
    public enum Orientation {
        Vertical(0),
        Horizontal(1);

        private final int mValue;
        Orientation(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }

        /**
         * Maps a stored int back to a constant by a linear scan; any value with no match, such as
         * 5 or -1, falls back to Vertical instead of failing.
         */
        public static Orientation fromValue(int value) {
            for (Orientation status : Orientation.values()) {
                if (status.mValue == value) {
                    return status;
                }
            }

            return Vertical;
        }
    }

    /**
     * These keys are shared by parse and toJson, so renaming one here changes both the read and
     * the written form.
     */
    private static final String kKeyBookId = "bookid";
    private static final String kKeyLevel = "level";
    private static final String kKeyTitle = "title";
    private static final String kKeyCover = "cover";
    private static final String kKeyTiny = "tiny";
    private static final String kKeyOrigin = "origin";
    private static final String kKeyW = "w";
    private static final String kKeyH = "h";
    private static final String kKeyScreen = "screen";
    private static final String kKeyPageCount = "pagecount";
    private static final String kKeyPlayCount = "playcount";
    private static final String kVersion = "version";
    private static final String kKeyScore = "score";
    private static final String kDifficulty = "difficulty";
    private static final String kColor = "color";
    private static final String kIsVipBook = "isvip";
    private static final String kVipBubble = "vipbubble";
    private static final String kNewBubble = "newbubble";
    private static final String kRecordBubble = "recordbubble";
    private static final String kReadBubble = "readbubble";
    private static final String kLock = "lock";

    private static final String kVocabulary = "vocabulary";

    private long mBookId;
    private int mLevel;
    private String mTitle;
    private String mCoverThumb;
    private String mCoverOrigin;
    private int mCoverW;
    private int mCoverH;
    /**
     * Stays null until parse reads the screen key; toJson here and DalteNixProduct's share link
     * both call value() on it.
     */
    private Orientation mOrientation;
    private int mPageCount;
    private int mPlayCount;
    private int mVersion;
    private int mScore;
    private int mDifficulty;
    private String mColor;

    public DifficultyInfo getBookDifficultyInfo() {
        return mBookDifficultyInfo;
    }

    /**
     * Starts as an empty DifficultyInfo, so the getter above returns non-null until
     * setBookDifficultyInfo is called, which accepts null as well.
     */
    private DifficultyInfo mBookDifficultyInfo = new DifficultyInfo();

    private boolean mHasListenExplain;
    private boolean mHasListen;
    private boolean mHasRead;
    private boolean mHasCourseWear;

    private boolean mIsVipBook;
    private boolean mVipBubble;
    private boolean mNewBubble;
    private boolean mRecordBubble;
    private boolean mReadBubble;

    private int mVocabulary;

    /**
     * Null until setLockInfo is called; isLock treats null as unlocked.
     */
    private LockInfo mLockInfo;
    private Level mLevelInfo;
    private String mBreakThroughRoute;
    private boolean mIsBreakThrough;
    private boolean mIsFinishBreakThrough;

    private boolean mIsOpenBox;
    private String upgradeVipRoute;


    /**
     * 图书ID
     *
     * @return 图书ID
     */
    public long getBookId() {
        return mBookId;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getColor() {
        return mColor;
    }

    public Level getLevelInfo() {
        return mLevelInfo;
    }

    public void setLevelInfo(Level levelInfo) {
        this.mLevelInfo = levelInfo;
    }

    /**
     * 图书标题
     *
     * @return 图书标题
     */
    public String getTitle() {
        return mTitle;
    }

    public String getCoverThumb() {
        return mCoverThumb;
    }

    public String getCoverOrigin() {
        return mCoverOrigin;
    }

    public int getCoverW() {
        return mCoverW;
    }

    public int getCoverH() {
        return mCoverH;
    }

    public Orientation getOrientation() {
        return mOrientation;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getPlaycout() {
        return mPlayCount;
    }

    public int getDifficulty() {
        return mDifficulty;
    }

    /**
     * Turns the 1-based difficulty into a letter by offsetting from 'A': 1 gives "A" and 3 gives
     * "C". parse defaults a missing difficulty to 1, so an absent key yields "A"; no range check
     * is made, so the character simply follows the arithmetic for any int.
     */
    public String getDifficultyName() {
        return String.valueOf((char) ('A' + mDifficulty - 1));
    }

    /**
     * The three required keys are read with getLong or getInt, which throw JSONException when the
     * key is missing or not numeric; all other keys use opt* with defaults, so an absent key
     * becomes 0, false, an empty string or the stated default.
     */
    public void parse(JSONObject jsonObject) {
        try {
            // bookid and level are read first, so if either fails no later field is touched.
            mBookId = jsonObject.getLong(kKeyBookId);
            mLevel = jsonObject.getInt(kKeyLevel);
            mTitle = jsonObject.optString(kKeyTitle);

            // A missing cover object leaves the four cover fields at their previous values, which
            // are null or 0 on a fresh object.
            JSONObject coverObject = jsonObject.optJSONObject(kKeyCover);
            if (coverObject != null) {
                mCoverThumb = coverObject.optString(kKeyTiny);
                mCoverOrigin = coverObject.optString(kKeyOrigin);
                mCoverW = coverObject.optInt(kKeyW);
                mCoverH = coverObject.optInt(kKeyH);
            }

            // screen is required too; a failure here skips every field below it and leaves
            // mOrientation as it was, null on a fresh object.
            mOrientation = Orientation.fromValue(jsonObject.getInt(kKeyScreen));
            mPageCount = jsonObject.optInt(kKeyPageCount);
            mPlayCount = jsonObject.optInt(kKeyPlayCount);
            mVersion = jsonObject.optInt(kVersion, 0);
            mScore = jsonObject.optInt(kKeyScore, 0);
            mDifficulty = jsonObject.optInt(kDifficulty, 1);
            mColor = jsonObject.optString(kColor);
            mVocabulary = jsonObject.optInt(kVocabulary);
            mIsVipBook = jsonObject.optBoolean(kIsVipBook, false);
            mVipBubble = jsonObject.optBoolean(kVipBubble, false);
            mNewBubble = jsonObject.optBoolean(kNewBubble, false);
            mRecordBubble = jsonObject.optBoolean(kRecordBubble, false);
            mReadBubble = jsonObject.optBoolean(kReadBubble, false);
        } catch (JSONException e) {
            Logger2.error(e.getMessage());
        }
    }

    /**
     * Writes the parsed fields under the same keys, so parse(toJson()) restores them; setter-only
     * state such as read progress, lock info and difficulty info is not included. mOrientation
     * must already be set, because value() on null throws NullPointerException, which the
     * JSONException catch does not handle.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(kKeyBookId, mBookId);
            jsonObject.put(kKeyLevel, mLevel);
            jsonObject.put(kKeyTitle, mTitle);

            // The cover is always written as a nested object, even when parse found none; in that
            // case its null strings are left out, since org.json's put drops a null value.
            JSONObject coverObj = new JSONObject();
            coverObj.put(kKeyTiny, mCoverThumb);
            coverObj.put(kKeyOrigin, mCoverOrigin);
            coverObj.put(kKeyW, mCoverW);
            coverObj.put(kKeyH, mCoverH);
            jsonObject.put(kKeyCover, coverObj);

            jsonObject.put(kKeyScreen, mOrientation.value());
            jsonObject.put(kKeyPageCount, mPageCount);
            jsonObject.put(kKeyPlayCount, mPlayCount);
            jsonObject.put(kVersion, mVersion);
            jsonObject.put(kKeyScore, mScore);
            jsonObject.put(kDifficulty, mDifficulty);
            jsonObject.put(kColor, mColor);
            jsonObject.put(kIsVipBook, mIsVipBook);
            jsonObject.put(kVipBubble, mVipBubble);
            jsonObject.put(kNewBubble, mNewBubble);
            jsonObject.put(kRecordBubble, mRecordBubble);
            jsonObject.put(kReadBubble, mReadBubble);
            jsonObject.put(kVocabulary, mVocabulary);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Only the exact value 1 turns scoring on; a missing score key parses as 0, so scoring is off.
     */
    public boolean supportScore() {
        return mScore == 1;
    }

    /**
     * 是否支持文字模式
     *
     * @return 是否支持文字模式
     */
    public boolean hasText() {
        // Text mode follows the same rule on version: only 1 counts, and a missing key means 0.
        return mVersion == 1;
    }

    /**
     * 是否已经读过课文了
     */
    public boolean hasRead() {
        return mHasRead;
    }

    /**
     * 是否已经听过课文了
     */
    public boolean hasListen() {
        return mHasListen;
    }

    /**
     * 是否已经听过释义
     */
    public boolean hasListenExplain() {
        return mHasListenExplain;
    }

    public boolean isHasCourseWear() {
        return mHasCourseWear;
    }

    public void setIsBreakThrough(boolean isBreakThrough) {
        this.mIsBreakThrough = isBreakThrough;
    }

    public boolean getIsBreakThrough() {
        return mIsBreakThrough;
    }

    public void setIsFinishBreakThrough(boolean isFinishBreakThrough) {
        this.mIsFinishBreakThrough = isFinishBreakThrough;
    }

    public boolean getIsFinishBreakThrough() {
        return mIsFinishBreakThrough;
    }

    public void setIsOpenBox(boolean isOpenBox) {
        this.mIsOpenBox = isOpenBox;
    }

    public boolean getIsOpenBox() {
        return mIsOpenBox;
    }

    public void setBreakThroughRoute(String route) {
        this.mBreakThroughRoute = route;
    }

    public String getBreakThroughRoute() {
        return mBreakThroughRoute;
    }

    public void setHasListenExplain(boolean hasListenExplain) {
        this.mHasListenExplain = hasListenExplain;
    }

    public void setHasListen(boolean hasListen) {
        this.mHasListen = hasListen;
    }

    public void setHasRead(boolean hasRead) {
        this.mHasRead = hasRead;
    }

    public void setHasCourseWear(boolean hasCourseWear) {
        this.mHasCourseWear = hasCourseWear;
    }

    public void setPlayCount(int playCount) {
        this.mPlayCount = playCount;
    }

    public boolean isVipBook() {
        return mIsVipBook;
    }

    public boolean showVipBubble() {
        return mVipBubble;
    }

    public boolean showNewBubble() {
        return mNewBubble;
    }

    public boolean showRecordBubble() {
        return mRecordBubble;
    }

    public boolean showReadBubble() {
        return mReadBubble;
    }

    /**
     * Only turns the record bubble on; the flag goes back to false only when a later parse reads
     * false or finds no key.
     */
    public void setShowRecordBubble() {
        mRecordBubble = true;
    }

    public LockInfo getLockInfo() {
        return mLockInfo;
    }

    public void setLockInfo(LockInfo lockInfo) {
        this.mLockInfo = lockInfo;
    }

    /**
     * Like setShowRecordBubble, this only turns the flag on.
     */
    public void setShowReadBubble() {
        mReadBubble = true;
    }

    public int getVocabulary() {
        return mVocabulary;
    }

    public void setVocabulary(int vocabulary) {
        this.mVocabulary = vocabulary;
    }

    public void setBookDifficultyInfo(DifficultyInfo bookDifficultyInfo) {
        this.mBookDifficultyInfo = bookDifficultyInfo;
    }

    /**
     * Locked means a status equal to the sign-in or share value of DalteNixLockStatus; the unlock
     * value 0, any other number, or no lock info at all gives false.
     */
    public boolean isLock() {
        if (mLockInfo == null) {
            return false;
        }
        return mLockInfo.getStatus() == DalteNixLockStatus.signInLock.value()
                || mLockInfo.getStatus() == DalteNixLockStatus.shareLock.value();
    }

    @Override
    public PalFishCard getPalFishCard() {
        return null;
    }

    @Override
    public PalFishLink getPalFishLink() {
        // For book id 42 the path is "/daltenix/detail/42". The text embeds the title and is
        // passed in both of the first two positions, followed by the same fixed reward sentence
        // twice, the cover thumbnail and the path.
        String path = "/daltenix/detail/" + mBookId;
        String text = "超爱！小熊绘本「" + mTitle + "」，一起来读读看~~";
        String rewardText = "嘿～ 我们都在小熊读绘本，免费又好玩，一起来呗？！";
        String rewardText2 = "嘿～ 我们都在小熊读绘本，免费又好玩，一起来呗？！";
        return new PalFishLink(text, text, rewardText, rewardText2, mCoverThumb, path);
    }
}
