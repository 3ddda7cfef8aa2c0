/*
 * Loads a paged list of commodity topics for one user through QueryList, adding the user as owner
 * to each request. When that user is the signed-in account, the response's "expinfo" object is
 * passed to the service registered under "/profile/user". Sold and total counts come from each
 * response's extension data.
 */
package com.alvevel.commodity.model;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

import app.study.callback.ServiceRegistry;

import app.config.VipService;

public class CommodityTopicList extends QueryList<CommodityTopicInfo> {

    private long mUid;
    private int mSellCn;
    private int mTotalCn;

    public CommodityTopicList(long uid) {
        super();
        mUid = uid;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/base/growthsystem/commodity/topic/list";
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("owner", mUid);
    }

    @Override
    protected void parseExtension(JSONObject ent) {
        super.parseExtension(ent);
        // Compares against the current account, so viewing another user's topics never changes the
        // signed-in profile.
        if (mUid == AppHolder.getInstance().getAccount().getUserId()) {
            JSONObject expInfo = ent.optJSONObject("expinfo");
            VipService op = (VipService) ServiceRegistry.getObject("/profile/user");
            op.applyConfig(expInfo);
        }

        // Missing keys read as 0.
        this.mSellCn = ent.optInt("sellcn");
        this.mTotalCn = ent.optInt("totalcn");
    }

    @Override
    protected CommodityTopicInfo parseItem(JSONObject object) {
        CommodityTopicInfo info = new CommodityTopicInfo();
        info.parse(object);
        return info;
    }

    public int getSellCn() {
        return mSellCn;
    }

    public int getTotalCn() {
        return mTotalCn;
    }
}
