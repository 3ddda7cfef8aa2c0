/*
 * One home page module as parsed by Gson, with id, style code, texts, route and icon; info is kept
 * as a raw JsonElement rather than a typed object.
 */
package com.alvevel.dailystudy.home.model;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class HomePageData implements Serializable {

    public long id;
    // 取值见 HomePageResponse.STYLE_MODULE_*
    public int style;
    public String title;
    public String desc;
    public String route;
    public String icon;
    public JsonElement info;

}
