/*
 * Paged query, built on QueryList, for the VIP topic list. Each row becomes a VipBookThemeInfo.
 * The page-level extension supplies the pay-VIP tips, guide card, location, friend reminder and
 * pay status, which are read through getters. Requests carry version 1 and go to the newstyle list
 * endpoint.
 */
package com.obvalia.daltenix.vip.model;

import android.text.TextUtils;

import com.alvevel.business.baseapi.GuideCard;
import com.alvevel.business.server.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class VipBookTopicList extends QueryList<VipBookThemeInfo> {

    /**
     * One GuideCard is reused across pages, and parseExtension re-fills it each time.
     */
    private GuideCard mGuideInfo = new GuideCard();
    private String mPayVipTips;
    private boolean mIsShowGuide;
    private int mLocation;
    private String mVipFriendRemind;
    private String mPayvipText;
    private String mPayvipRoute;
    private String mPayvipIcon;
    private int mPayStatus;
    public VipBookTopicList() {
    }

    @Override
    protected void parseExtension(JSONObject extension) {
        // The base class handles its part of the extension before these fields are read.
        super.parseExtension(extension);
        mPayVipTips = extension.optString("payviptips");
        mIsShowGuide = extension.optBoolean("isshowguide");
        mLocation = extension.optInt("location");
        // A missing "freevipguideinfo" passes null to parseJson.
        mGuideInfo.parseJson(extension.optJSONObject("freevipguideinfo"));
        mVipFriendRemind = extension.optString("vipfriendsremind");
        mPayvipText = extension.optString("payviptext");
        // Route and icon default to "" explicitly; the other strings also get "" from optString.
        mPayvipRoute = extension.optString("payviproute", "");
        mPayvipIcon = extension.optString("payvipicon", "");
        mPayStatus = extension.optInt("payvipstatus");
    }

    @Override
    protected void onRefreshClearExtension() {
        // Only delegates, so the fields above keep their last values until the next parseExtension
        // overwrites them.
        super.onRefreshClearExtension();
    }

    /**
     * 查询的url后缀
     */
    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/daltenix/vip/topic/newstyle/list";
    }

    /**
     * parse返回的数据
     *
     * @param jsonObject 其中的一项
     */
    @Override
    protected VipBookThemeInfo parseItem(JSONObject jsonObject) {
        VipBookThemeInfo item = new VipBookThemeInfo();
        item.parse(jsonObject);
        return item;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        // version 1 is added after the base body fields.
        body.put("version", 1);
    }

    public GuideCard getGuideInfo() {
        return mGuideInfo;
    }

    public int getLocation() {
        return mLocation;
    }

    public String getVipFriendRemind() {
        return mVipFriendRemind;
    }

    public boolean isShowGuide() {
        return mIsShowGuide;
    }

    public boolean isShowVipTips() {
        // True only when "payviptips" held non-empty text.
        return !TextUtils.isEmpty(mPayVipTips);
    }

    public String getPayVipTips() {
        return mPayVipTips;
    }

    public String getPayvipText() {
        return mPayvipText;
    }

    public String getPayvipRoute() {
        return mPayvipRoute;
    }

    public String getPayvipIcon() {
        return mPayvipIcon;
    }

    public int getmPayStatus() {
        return mPayStatus;
    }

    @Override
    public int itemCount() {
        // Returns the same count the base class gives.
        return super.itemCount();
    }
}
