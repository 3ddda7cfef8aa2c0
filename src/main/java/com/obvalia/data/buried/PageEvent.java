package com.obvalia.data.buried;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event on a page: the page type (e.g. "NATIVE"), the page it came from and an id of that
 * visit.
 */
public abstract class PageEvent extends BaseEvent {
    private String pageType;
    private long pageSourceID;
    private String pageSource;

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setPageSourceID(long pageSourceID) {
        this.pageSourceID = pageSourceID;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("page_type", pageType);
        json.put("page_source_id", pageSourceID);
        json.put("page_source", pageSource);
    }
}
