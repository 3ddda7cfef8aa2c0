/*
 * Index constants and comma-separated spm format strings for ad placements.
 */
package com.alvevel.business.advertise.model;

/**
 * 广告位 spm 索引与格式
 */
public class AdvertiseSpmConstant {

    public static final int SPM_BPOINT_INDEX = 0;

    public static final int SPM_CPOINT_INDEX = 1;

    public static final int SPM_DPOINT_INDEX = 2;


    /**
     * String.format with an int fills %d; for example, 3 gives "1,1,3".
     */
    public static final String SPM_GROW_UP_BANNER = "1,1,%d";

    public static final String SPM_FREE_VIP_END_BANNER = "21,1";

    public static final String SPM_HOME_PAGE_ICON_CLICK = "0,4,%d";
}
