/*
 * Holds a link card's title and description in default and English forms, an avatar string, a
 * route and an Action, and converts them from and to JSON. The English accessors fall back to the
 * default text when the English value is empty. avatar() resolves the stored string to a Picture
 * through the app's picture manager. toJsonShare extends toJson with the action.
 */
package com.alvevel.business.share.model;

import android.text.TextUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.model.im.Action;
import com.obvalia.image.Picture;
import com.obvalia.image.PictureImpl;

import app.util.AppContextHolder;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示文本标题，图片，描述的卡片
 */
public class PalFishLink implements Serializable {

    private String mTitle;
    private String mTitleEn;

    private String mDescription;
    private String mDescriptionEn;

    private String mAvatar;
    private String mRoute;

    /**
     * descriptionEn comes before description in the argument list, unlike the fields; the action
     * stays null.
     */
    public PalFishLink(String title, String titleEn, String descriptionEn, String description,
                       String avatar, String route) {
        this.mTitle = title;
        this.mTitleEn = titleEn;
        this.mDescription = description;
        this.mDescriptionEn = descriptionEn;
        this.mAvatar = avatar;
        this.mRoute = route;
    }

    public PalFishLink() {
    }

    private Action mAction;

    public Action action() {
        return mAction;
    }

    /**
     * Looks up a new Picture of the avatar type on every call; nothing is cached here.
     */
    public Picture avatar() {
        return AppHolder.getInstance().getPictureManager().getPicture(AppContextHolder.getAppContext(),
                PictureImpl.Type.kAvatar, mAvatar);
    }

    public String description() {
        return mDescription;
    }

    /**
     * For example, description "Hi" with an empty English description returns "Hi".
     */
    public String descriptionEn() {
        if (TextUtils.isEmpty(mDescriptionEn)) {
            return mDescription;
        } else {
            return mDescriptionEn;
        }
    }

    public String getRoute() {
        return mRoute;
    }

    /**
     * Overwrites this instance and returns it. Missing string keys become empty strings through
     * optString, and Action.parse receives null when there is no action object.
     */
    public PalFishLink parse(JSONObject jsonObject) {
        mTitle = jsonObject.optString("title");
        mTitleEn = jsonObject.optString("title_en");
        mDescription = jsonObject.optString("description");
        mDescriptionEn = jsonObject.optString("description_en");
        mAvatar = jsonObject.optString("avatar");
        mAction = new Action().parse(jsonObject.optJSONObject("action"));
        mRoute = jsonObject.optString("route");
        return this;
    }


    public void setAction(Action action) {
        mAction = action;
    }

    public String title() {
        return mTitle;
    }

    /**
     * Same fallback as descriptionEn: an empty English title yields mTitle.
     */
    public String titleEn() {
        if (TextUtils.isEmpty(mTitleEn)) {
            return mTitle;
        } else {
            return mTitleEn;
        }
    }

    /**
     * route is written only when non-empty; null values in the other fields drop out because
     * JSONObject.put with null removes the key. A JSONException is printed and the partial object
     * is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", mTitle);
            jsonObject.put("title_en", mTitleEn);
            jsonObject.put("description", mDescription);
            jsonObject.put("description_en", mDescriptionEn);
            jsonObject.put("avatar", mAvatar);

            if (mRoute != null && mRoute.length() > 0) {
                jsonObject.put("route", mRoute);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Adds the action's share JSON only when an action is set; otherwise the result equals toJson.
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

    /***
     * 获取卡片分享数据接口
     */
    public interface GetPalFishLink {
        PalFishLink getPalFishLink();
    }

}
