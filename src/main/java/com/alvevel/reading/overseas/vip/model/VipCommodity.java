/*
 * Holds one purchasable VIP offer: display text, price strings, discount and selection flags,
 * product id and type, an optional payment-channel page route and optional activity info. Field
 * names are snake_case with no @SerializedName, so a reflective JSON mapper matches them by these
 * exact names. Renaming a field would stop it being filled.
 */
package com.alvevel.reading.overseas.vip.model;

public class VipCommodity {
    /**
     * Most fields have only getters, so they are filled only through reflection; unfilled booleans
     * read false and unfilled strings read null.
     */
    private String button_title;
    private String monthly_des;
    private String show_price;
    private String time_title;
    private String strike_price;
    private boolean is_discounted;
    private String discount;
    private boolean is_selected;
    private String product_id;
    private String product_type;
    private String paychannel_page_route;
    private VipCommodityActivityInfo activity_info;
    private boolean is_vip_activity;

    public VipCommodityActivityInfo getActivity_info() {
        return activity_info;
    }

    public String getButton_title() {
        return button_title;
    }

    public String getDiscount() {
        return discount;
    }

    public String getMonthly_des() {
        return monthly_des;
    }

    public String getPaychannel_page_route() {
        return paychannel_page_route;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_type() {
        return product_type;
    }

    public String getShow_price() {
        return show_price;
    }

    public String getStrike_price() {
        return strike_price;
    }

    public String getTime_title() {
        return time_title;
    }

    public boolean is_discounted() {
        return is_discounted;
    }

    public boolean is_selected() {
        return is_selected;
    }

    public boolean is_vip_activity() {
        return is_vip_activity;
    }

    public void setActivity_info(VipCommodityActivityInfo activity_info) {
        this.activity_info = activity_info;
    }

    public void setIs_vip_activity(boolean is_vip_activity) {
        this.is_vip_activity = is_vip_activity;
    }
}
