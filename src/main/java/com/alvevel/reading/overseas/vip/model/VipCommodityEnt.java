/*
 * Wraps the commodity_list array, which is null when it was never filled.
 */
package com.alvevel.reading.overseas.vip.model;

import java.util.List;

public class VipCommodityEnt {
    private List<VipCommodity> commodity_list;

    public List<VipCommodity> getCommodity_list() {
        return commodity_list;
    }
}
