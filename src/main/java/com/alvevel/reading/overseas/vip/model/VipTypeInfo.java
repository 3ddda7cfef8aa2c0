/*
 * Describes one block of the VIP page: a type string, optional image size and source, text fields,
 * an icon and an alignment. The TYPE_ constants list the known values for type, and the ALIGN_
 * constants the known values for align, all as plain strings.
 */
package com.alvevel.reading.overseas.vip.model;

public class VipTypeInfo {
    public static final String TYPE_IMG = "img";          //图片
    public static final String TYPE_FAQ = "faq_info";     //常见问题
    public static final String TYPE_TEXT = "title";  //文本
    public static final String TYPE_VIP_DES = "vip_detail";   //vip权益
    public static final String TYPE_COMMODITY_LIST = "vip_commodity_list";   //商品列表

    public static final String ALIGN_LEFT = "left";
    public static final String ALIGN_RIGHT = "right";
    public static final String ALIGN_CENTER = "center";

    private String type;
    /**
     * width and height read 0 when absent, so a caller that sizes an image from them must handle
     * zero.
     */
    private int    width;
    private int    height;
    private String src;
    private String content;
    private String title;
    private String android_content;
    private String icon;
    private String align;

    public String getAlign() {
        return align;
    }

    public String getAndroid_content() {
        return android_content;
    }

    public String getContent() {
        return content;
    }

    public int getHeight() {
        return height;
    }

    public String getIcon() {
        return icon;
    }

    public String getSrc() {
        return src;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }
}
