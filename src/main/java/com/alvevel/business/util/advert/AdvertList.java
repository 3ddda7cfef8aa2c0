/*
 * Queries the server's advert list for one placement and turns each returned JSON object into an
 * AdvertItem. The constructor argument, e.g. LOCATION_GROWUP (8), is sent as the "location" field
 * after the base body fields.
 */
package com.alvevel.business.util.advert;

import com.alvevel.business.server.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告列表类
 */

public class AdvertList extends QueryList<AdvertItem> {

    public static final int Location_Class = 1;
    public static final int Location_VIPBook_Class = 2;
    public static final int Location_VIPBook_Vip = 3;
    public static final int LOCATION_GROWUP = 8;

    private int mLocation;

    public AdvertList(int postion) {
        super();
        mLocation = postion;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("location",  mLocation);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/base/configuration/location/advert/list";
    }

    @Override
    protected AdvertItem parseItem(JSONObject object) {
        // Each item is built fresh, so a null object gives an item whose fields are all null or 0.
        AdvertItem item = new AdvertItem();
        item.parseJson(object);
        return item;
    }
}
