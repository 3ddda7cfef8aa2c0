/*
 * Holds one shop commodity as read from a server JSON object: ids, prices, sale type, texts, image
 * and poster URLs, route, AR key and colour. parse fills most fields, and
 * parseWithAchievementIsBought also sets the bought flag from the same object. CommodityList sets
 * the bought flag, type and topic name after parsing. CommodityPieceManager stores the owned-piece
 * mask here so its worker thread can read it.
 */
package com.alvevel.commodity.model;

import app.camera.CameraUtils;

import app.util.AppContextHolder;

import java.io.Serializable;

import org.json.JSONObject;

public class Commodity implements Serializable {

    public static Boolean sDeviceSupportAr;
    /**
     * Values that parse reads from the "direction" key into mDirection.
     */
    public static final int DirectionSymmetry = 0;
    public static final int DirectionLeft = 1;
    public static final int DirectionRight = 2;

    /**
     * Values of mCommodityType, tested by isDiscount, isShareWXCircle and isUnsellable.
     */
    public static final int TYPE_ORIGINAL = 0;          //原价
    public static final int TYPE_UNSELLABLE = 1;        //无法购买
    public static final int TYPE_DISCOUNT = 2;
    public static final int TYPE_SHAREWXCIRCLE = 3;     //分享到微信朋友圈



    private long mId;
    private long mTopicId;
    private int mPrice;
    private int mRawPrice;
    /**
     * parse overwrites this with optInt, which yields 0 (TYPE_ORIGINAL) when the key is missing,
     * so the default only holds before parsing.
     */
    private int mCommodityType = TYPE_ORIGINAL;
    private String mName;
    private String mDescription;
    private String mOnImageUrl;
    private String mOffImageUrl;
    private int mDelta;
    private int mDirection;
    private String mRoute;
    private String mRoutetext;
    private long mSellCount;
    private boolean mIsBought;
    private String mTopicName;
    private String shareUrl;
    private String mArKey;
    private boolean mArTag;

    /**
     * Bit mask of owned corner pieces, as built by CommodityPieceManager; bits 1, 2, 4 and 8 are
     * left-top, right-top, left-bottom and right-bottom.
     */
    private int mPieceNumber;

    /**
     * getPosterPic returns a poster only when this equals 10.
     */
    private int mUsePoster;
    private String mPosterPic;

    public double getPosterX() {
        return mPosterX;
    }

    public double getPosterY() {
        return mPosterY;
    }

    /**
     * Filled with optDouble, which yields NaN rather than 0 when the key is absent.
     */
    private double mPosterX;
    private double mPosterY;
    private String mColor;

    public int getPieceNumber() {
        return mPieceNumber;
    }

    public void setPieceNumber(int number) {
        this.mPieceNumber = number;
    }

    public boolean isDiscount() {
        return mCommodityType == TYPE_DISCOUNT;
    }

    public boolean isShareWXCircle() {
        return mCommodityType == TYPE_SHAREWXCIRCLE;
    }

    public boolean isUnsellable() {
        return mCommodityType == TYPE_UNSELLABLE;
    }

    public int getRawPrice() {
        return mRawPrice;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setSellCount(long sellCount) {
        this.mSellCount = sellCount;
    }

    public long getId() {
        return mId;
    }

    public int getPrice() {
        return mPrice;
    }

    public void setPrice(int price) {
        mPrice = price;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    //小尺寸 图
    public String getOnImageUrl() {
        return mOnImageUrl;
    }

    //小尺寸 img
    public void setOnImageUrl(String onImageUrl) {
        this.mOnImageUrl = onImageUrl;
    }

    //小尺寸 img
    public String getOffImageUrl() {
        return mOffImageUrl;
    }

    public void setOffImageUrl(String offImageUrl) {
        this.mOffImageUrl = offImageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTopicName() {
        return mTopicName;
    }

    public void setTopicName(String topicName) {
        this.mTopicName = topicName;
    }

    public long getSellCount() {
        return mSellCount;
    }

    public boolean isBought() {
        return mIsBought;
    }

    public void setIsBought(boolean isBought) {
        this.mIsBought = isBought;
    }

    public long getTopicId() {
        return mTopicId;
    }

    public int getDirection() {
        return mDirection;
    }

    public String getRoute() {
        return mRoute;
    }

    public String getRouteText() {
        return mRoutetext;
    }

    /**
     * Missing keys read as 0, false or an empty string through the opt* getters, so no exception
     * is thrown for absent data. The two image URLs and the poster picture are assigned only when
     * their sub-objects exist, so earlier values survive otherwise. The bought flag, topic name
     * and piece mask are never touched here. A null argument fails on the first line.
     */
    public void parse(final JSONObject sub) {
        mId = sub.optLong("commodityid");
        mTopicId = sub.optLong("topicid");
        mPrice = sub.optInt("price");
        mCommodityType = sub.optInt("commoditytype");
        mRawPrice = sub.optInt("rawprice");
        mDelta = sub.optInt("delta");
        mName = sub.optString("name");
        mDescription = sub.optString("description");
        JSONObject picture = sub.optJSONObject("pictureon");
        if (picture != null) {
            this.mOnImageUrl = picture.optString("tiny");
        }
        picture = sub.optJSONObject("pictureoff");
        if (picture != null) {
            this.mOffImageUrl = picture.optString("tiny");
        }
        this.mSellCount = sub.optLong("sellcount");
        this.mDirection = sub.optInt("direction");
        this.mRoute = sub.optString("route");
        this.mArKey = sub.optString("keyar");
        this.mArTag = sub.optBoolean("isopenar");
        this.mRoutetext = sub.optString("routetext");
        this.shareUrl = sub.optString("shareurl");
        this.mUsePoster = sub.optInt("useposter");
        JSONObject postImage = sub.optJSONObject("poster");
        if (postImage != null) {
            this.mPosterPic = postImage.optString("origin");
        }
        this.mPosterX = sub.optDouble("posterx");
        this.mPosterY = sub.optDouble("postery");
        this.mColor = sub.optString("color");

    }

    public void parseWithAchievementIsBought(final JSONObject src) {
        if (src == null) {
            return;
        }
        parse(src);
        // Only the exact value 1 counts as bought; a missing key reads as 0 and gives false.
        this.setIsBought(src.optInt("achievementIsBought") == 1 ? true : false);
    }

    public boolean showAr() {
        return false;
    }

    public String getArKey() {
        return this.mArKey;
    }

    public String getColor() {
        return mColor;
    }

    // 促销价格优惠金额
    public int getDelta() {
        return this.mDelta;
    }

    public void setType(int type) {
        this.mCommodityType = type;
    }

    /**
     * Returns the poster URL only when mUsePoster is 10 and the device reports a camera feature,
     * and an empty string in every other case. The URL itself can still be null when the "poster"
     * object was absent.
     */
    public String getPosterPic() {
        if (mUsePoster == 10) {
            if (CameraUtils.hasCameraFeature(AppContextHolder.getAppContext())) {
                return mPosterPic;
            } else {
                return "";
            }
        }
        return "";
    }
}
