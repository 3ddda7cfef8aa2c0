/*
 * Wraps the list of StoreInfo groups and returns it through a getter without copying.
 */
package com.alvevel.reading.overseas.store.model;

import java.util.List;

public class StoreEnt {

    private List<StoreInfo> group_list;

    public List<StoreInfo> getGroup_list() {
        return group_list;
    }
}
