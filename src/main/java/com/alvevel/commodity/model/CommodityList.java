/*
 * Loads a paged list of commodities for one owner from the server through QueryList, adding the
 * owner to each request. Each response's extension data gives the ids already sold and
 * per-commodity types, which parseItem applies to every parsed Commodity. A refresh clears both
 * tables.
 */
package com.alvevel.commodity.model;

import androidx.collection.LongSparseArray;

import com.alvevel.business.server.QueryList;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityList extends QueryList<Commodity> {

    private final long mOwner;
    /**
     * Commodity ids read from the "sells" array; a set, so repeated ids collapse into one.
     */
    private final HashSet<Long> mBoughtCommodity = new HashSet<>();
    /**
     * Commodity id to type value, read from the "commoditytype" array.
     */
    private final LongSparseArray<Integer> mCommodityType = new LongSparseArray<>();
    private String mTopicName;
    private int mSellCount;
    private int mTotalCount;

    public CommodityList(long owner) {
        mOwner = owner;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.putOpt("owner", mOwner);
    }

    /**
     * Empties the bought and type tables on refresh, so ids from an earlier response cannot mark
     * new items.
     */
    @Override
    protected void onRefreshClearExtension() {
        mBoughtCommodity.clear();
        mCommodityType.clear();
    }

    @Override
    protected void parseExtension(JSONObject ent) {
        super.parseExtension(ent);

        JSONArray commoditysSell = ent.optJSONArray("sells");
        if (null != commoditysSell) {
            final int N = commoditysSell.length();
            for (int i = 0; i < N; i++) {
                JSONObject sub = commoditysSell.optJSONObject(i);
                if (null != sub) {
                    // optLong yields 0 when the key is missing, so such an entry adds id 0 to the
                    // set.
                    Long commodityId = sub.optLong("commodityid");
                    mBoughtCommodity.add(commodityId);
                }
            }
        }

        JSONArray commodityType = ent.optJSONArray("commoditytype");
        if (null != commodityType) {
            final int N = commodityType.length();
            for (int i = 0; i < N; i++) {
                JSONObject sub = commodityType.optJSONObject(i);
                mCommodityType.put(sub.optLong("commodityid"), sub.optInt("commoditytype"));
            }
        }
        mSellCount = ent.optInt("sellcn");
        mTotalCount = ent.optInt("totalcn");
    }

    /**
     * Marks every loaded item with a matching id, duplicates included, then notifies list
     * listeners once, even when nothing matched.
     */
    public void setBought(long commodityId) {

        for (int i = 0, n = itemCount(); i < n; ++i) {
            if (commodityId == itemAt(i).getId()) {
                itemAt(i).setIsBought(true);
            }
        }

        notifyListUpdate();
    }

    @Override
    protected Commodity parseItem(JSONObject object) {
        Commodity commodity = new Commodity();
        commodity.parse(object);
        commodity.setIsBought(mBoughtCommodity.contains(commodity.getId()));
        commodity.setType(mCommodityType.get(commodity.getId(), 0));
        commodity.setTopicName(mTopicName);
        return commodity;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/base/growthsystem/commodity/list";
    }

    public int getSellCount() {
        return mSellCount;
    }

    public int getTotalCount() {
        return mTotalCount;
    }
}
