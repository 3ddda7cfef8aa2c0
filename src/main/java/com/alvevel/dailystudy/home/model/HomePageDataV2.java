/*
 * Home page module shaped like HomePageData, but with a plain background colour string in place of
 * the raw info JSON element.
 */
package com.alvevel.dailystudy.home.model;

import java.io.Serializable;

public class HomePageDataV2 implements Serializable {

    public long id;
    // 取值见 HomePageResponse.STYLE_MODULE_*
    public int style;
    public String title;
    public String desc;
    public String route;
    public String icon;
    public String backgroundColor;

}
