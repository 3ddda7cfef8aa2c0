/*
 * Describes the VIP page: an optional lead button, the cancel_anytime text and the ordered
 * item_list of blocks, each described by VipTypeInfo.
 */
package com.alvevel.reading.overseas.vip.model;

import java.util.List;

public class VipPageInfo {
    private VipLeadsBtn     leads_button;
    private String          cancel_anytime;
    private List<VipTypeInfo> item_list;

    public String getCancel_anytime() {
        return cancel_anytime;
    }

    public List<VipTypeInfo> getItem_list() {
        return item_list;
    }

    public VipLeadsBtn getLeads_button() {
        return leads_button;
    }
}
