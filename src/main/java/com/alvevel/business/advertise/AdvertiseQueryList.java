/*
 * Feeds ads for a single ad location into the QueryList flow. doQuery asks AdvertiseManager for
 * that one place, copies each returned model's jumpto into its route, appends the model, then
 * notifies a list update and a finished query. The base class's URL, item-parse and result hooks
 * return null or do nothing here; all data arrives through doQuery's callback.
 */
package com.alvevel.business.advertise;

import com.alvevel.business.advertise.model.AdvertiseBaseModel;
import com.alvevel.business.server.QueryList;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertiseQueryList  extends QueryList<AdvertiseBaseModel> {
    private String mAdLocation;

    public AdvertiseQueryList(String adLocation){
        mAdLocation = adLocation;
    }

    @Override
    protected AdvertiseBaseModel parseItem(JSONObject jsonObject) {
        return null;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return null;
    }

    @Override
    protected void handleQuerySuccResult(JSONObject result) {

    }

    @Override
    protected void doQuery() {
        JSONArray array = new JSONArray();
        array.put(mAdLocation);
        // Passing false leaves lastComputeTime and the refresh timer untouched.
        AdvertiseManager.getInstance().fetchAds(false, array, new AdvertiseCallback() {
            @Override
            public void advertiseSuccess(Map map) {
                List<AdvertiseBaseModel> adList = (List<AdvertiseBaseModel>) map.get(mAdLocation);
                // If the place is absent from the result, the size is 0, and the query still
                // finishes as a success with no items.
                int adSize = (null != adList) ? adList.size() : 0;
                for (int index = 0; index < adSize; ++index) {
                    AdvertiseBaseModel model =  adList.get(index);
                    model.setRoute(model.jumpto);
                    addToList(model);
                }
                notifyListUpdate();
                notifyQueryFinish(true,null);
            }

            @Override
            public void advertiseFail() {
                notifyQueryFinish(false,null);
            }
        });
    }

}
