/*
 * Carries page-level store settings: a layout string, VIP and package flags, and a package id.
 * TYPE_ONE_COL and TYPE_TWO_COL are the two layout names defined here. package_id has a getter but
 * no setter, so it keeps its initial value of 0 unless it is filled from outside these methods.
 */
package com.alvevel.reading.overseas.store.model;

public class StoreExt {

    /**
     * Layout names for comparison with getLayout(); this class never compares them itself.
     */
    public static final String TYPE_ONE_COL = "one_column";
    public static final String TYPE_TWO_COL = "two_column";

    private boolean is_vip;
    private boolean is_package;
    private String layout;
    private long package_id;

    public String getLayout() {
        return layout;
    }

    public long getPackage_id() {
        return package_id;
    }

    public boolean isIs_package() {
        return is_package;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_package(boolean is_package) {
        this.is_package = is_package;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }
}
