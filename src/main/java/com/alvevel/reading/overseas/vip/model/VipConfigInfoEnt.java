/*
 * Pairs the page layout data (vip_page) with the commodity list (vip_commodity); either is null
 * when absent.
 */
package com.alvevel.reading.overseas.vip.model;

public class VipConfigInfoEnt {
    private VipPageInfo vip_page;
    private VipCommodityEnt vip_commodity;

    public VipCommodityEnt getVip_commodity() {
        return vip_commodity;
    }

    public VipPageInfo getVip_page() {
        return vip_page;
    }
}
