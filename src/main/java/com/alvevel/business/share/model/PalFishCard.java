/*
 * Holds a shareable card's display title in two languages, card image, share link, share title,
 * text and image, route, show style and attached Action. It converts the card from and to JSON.
 * parse fills every field from a JSONObject, falling back to a second key for the image and share
 * text. toJsonShare writes the values back under both keys and then adds the action's share JSON.
 * getTitle picks between the two titles by device language.
 */
package com.alvevel.business.share.model;

import android.text.TextUtils;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.model.im.Action;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PalFishCard implements Serializable {

    private Action mAction;


    /***
     * 卡片展示时的样式
     */
    public enum ShowType {
        kLargeCard(1),
        kSmallCard(2);

        private final int mValue;

        ShowType(int value) {
            this.mValue = value;
        }

        /**
         * Unknown codes such as 0 or 3 fall back to kLargeCard, as does a missing show_type in
         * parse.
         */
        public static ShowType fromValue(int code) {
            ShowType[] vals = values();
            for (ShowType type : vals) {
                if (type.mValue == code) {
                    return type;
                }
            }

            return kLargeCard;
        }

        public int value() {
            return mValue;
        }
    }

    /***
     * 获取卡片分享数据接口
     */
    public interface GetPalFishCard {
        PalFishCard getPalFishCard();
    }

    private String mTitle;
    private String mTitleEn;
    private String route;
    private String mCardImage;
    private String mShareUrl;
    private String mShareTitle;
    private String mShareContent;
    private String mShareImage;

    /**
     * 卡片展示类型
     */
    private ShowType mShowType;

    /**
     * route comes after shareTitle in the argument list; action and show type stay null.
     */
    public PalFishCard(String title, String titleEn, String cardImage, String shareUrl, String shareTitle,
                       String route, String shareContent, String shareImage) {
        this.mTitle = title;
        this.mTitleEn = titleEn;
        this.mCardImage = cardImage;
        this.mShareUrl = shareUrl;
        this.mShareTitle = shareTitle;
        this.mShareContent = shareContent;
        this.mShareImage = shareImage;
        this.route = route;
    }

    public PalFishCard() {
    }

    public Action getAction() {
        return mAction;
    }

    public String getCardImage() {
        return mCardImage;
    }

    public String getRoute() {
        return route;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public String getShareImageStr() {
        return mShareImage;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public String getTitle() {
        if (DeviceUtils.isChineseLanguage()) {
            return mTitle;
        }

        // On a non-Chinese device, a null or empty English title still yields mTitle.
        if (null == mTitleEn || mTitleEn.length() <= 0) {
            return mTitle;
        } else {
            return mTitleEn;
        }
    }

    /**
     * Overwrites this instance and returns it, so it chains on a new object. org.json optString
     * returns an empty string for missing keys, so the parsed strings are never null.
     */
    public PalFishCard parse(JSONObject jsonObject) {
        mTitle = jsonObject.optString("title");
        mTitleEn = jsonObject.optString("title_en");
        mCardImage = jsonObject.optString("image_url");
        // Falls back to the avatar key when image_url is missing or empty.
        mCardImage = TextUtils.isEmpty(mCardImage) ? jsonObject.optString("avatar") : mCardImage;
        mShareUrl = jsonObject.optString("url");
        mShareTitle = jsonObject.optString("share_title");
        mShareContent = jsonObject.optString("share_description");
        // Falls back to description when share_description is missing or empty.
        mShareContent = TextUtils.isEmpty(mShareContent) ?
                jsonObject.optString("description") : mShareContent;
        mShareImage = jsonObject.optString("share_image");
        mShowType = ShowType.fromValue(jsonObject.optInt("show_type", ShowType.kLargeCard.value()));
        // Action.parse receives null when there is no action object.
        mAction = new Action().parse(jsonObject.optJSONObject("action"));
        route = jsonObject.optString("route");
        return this;
    }

    public void setAction(Action action) {
        mAction = action;
    }

    public void setShowType(ShowType showType) {
        mShowType = showType;
    }

    public ShowType showType() {
        return mShowType;
    }


    /**
     * Writes the card image under both image_url and avatar, and the share text under both
     * share_description and description, so parse reads it back from either key. Null fields are
     * dropped because JSONObject.put with a null value removes the key. A null show type is
     * written as kLargeCard's value. A JSONException is printed and the partly filled object is
     * returned.
     */
    private JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", mTitle);
            jsonObject.put("title_en", mTitleEn);
            jsonObject.put("image_url", mCardImage);
            jsonObject.put("avatar", mCardImage);
            jsonObject.put("url", mShareUrl);
            jsonObject.put("share_title", mShareTitle);
            jsonObject.put("share_description", mShareContent);
            jsonObject.put("description", mShareContent);
            jsonObject.put("share_image", mShareImage);
            jsonObject.put("route", route);
            jsonObject.put("show_type", mShowType == null ? ShowType.kLargeCard.value() : mShowType.value());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Adds the action's share JSON only when an action is set.
     */
    public JSONObject toJsonShare() {
        JSONObject jsonObject = toJson();
        if (null != mAction) {
            try {
                jsonObject.put("action", mAction.toJsonShare());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

}
