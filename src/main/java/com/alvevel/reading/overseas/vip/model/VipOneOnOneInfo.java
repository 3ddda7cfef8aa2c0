/*
 * Holds the banner, dialog top texts and route that VipCenterModel parses from the vip_center_1on1
 * config string.
 */
package com.alvevel.reading.overseas.vip.model;

import androidx.annotation.Keep;

@Keep
public class VipOneOnOneInfo {
    private String banner_1on1;
    private String dlg_confirm_top;
    private String dlg_phone_top;
    private String router;

    public String getBanner_1on1() {
        return banner_1on1;
    }

    public String getDlg_confirm_top() {
        return dlg_confirm_top;
    }

    public String getDlg_phone_top() {
        return dlg_phone_top;
    }

    public String getRouter() {
        return router;
    }

    public void setBanner_1on1(String banner_1on1) {
        this.banner_1on1 = banner_1on1;
    }

    public void setDlg_confirm_top(String dlg_confirm_top) {
        this.dlg_confirm_top = dlg_confirm_top;
    }

    public void setDlg_phone_top(String dlg_phone_top) {
        this.dlg_phone_top = dlg_phone_top;
    }

    public void setRouter(String router) {
        this.router = router;
    }
}
