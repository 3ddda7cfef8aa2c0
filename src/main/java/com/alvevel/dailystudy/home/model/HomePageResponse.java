/*
 * Top-level home page response: ent holds the list of modules, and the STYLE_MODULE_* constants
 * list the style codes that HomePageData.style takes. The codes are not declared in numeric order,
 * since 4 and 5 follow 6.
 */
package com.alvevel.dailystudy.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页信息
 */
public class HomePageResponse implements Serializable {

    /**
     * 每周推荐
     */
    public static final int STYLE_MODULE_DAILY = 1;
    /**
     * 分级阅读
     */
    public static final int STYLE_MODULE_LIBRARY = 2;
    /**
     * 主题绘本
     */
    public static final int STYLE_MODULE_THEME_BOOKS = 3;
    /**
     * 动画视频
     */
    public static final int STYLE_MODULE_CARTOON = 6;
    /**
     * 特色出版社
     */
    public static final int STYLE_MODULE_PUBLISHER = 4;
    /**
     * 绘本精选
     */
    public static final int STYLE_MODULE_RECOMMEND = 5;
    /**
     * 分级阅读v2
     */
    public static final int STYLE_MODULE_LIBRARY_V2 = 7;

    public List<HomePageData> ent;

}
