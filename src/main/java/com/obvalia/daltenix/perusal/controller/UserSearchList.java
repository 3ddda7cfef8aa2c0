/*
 * QueryList for user search: it sends the keyword as key to the user search endpoint and turns
 * each returned item into a UserInfo. Unlike DalteNixSearchList, it has no first-refresh guard and
 * keeps no level map.
 */
package com.obvalia.daltenix.perusal.controller;

import com.alvevel.business.server.QueryList;
import com.obvalia.image.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSearchList extends QueryList {
    private String keyword;

    public UserSearchList(String keyword) {
        this.keyword = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * putOpt leaves key out when keyword is null. A setKeyword call takes effect on the next query
     * body built.
     */
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.putOpt("key", this.keyword);
    }

    protected UserInfo parseItem(JSONObject itemJson) {
        UserInfo userInfo = new UserInfo();
        userInfo.parse(itemJson);
        return userInfo;
    }

    protected String getQueryUrlSuffix() {
        return "/account/search/user/all";
    }
}
