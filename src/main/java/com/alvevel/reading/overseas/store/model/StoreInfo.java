/*
 * One store group made of a title, a StoreTag and its list of StoreItems, all readable but not
 * settable.
 */
package com.alvevel.reading.overseas.store.model;

import java.util.List;

public class StoreInfo {
    private String title;
    private StoreTag tag;
    private List<StoreItem> item_list;

    public List<StoreItem> getItem_list() {
        return item_list;
    }

    public StoreTag getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }
}
