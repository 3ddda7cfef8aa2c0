/*
 * Serializable record of one media item: ids, type, title, duration, cover image with its width
 * and height, and url.
 */
package com.alvevel.cartoon.model;

import java.io.Serializable;

public class MediaInfoData implements Serializable {
    public long multimedia_id;
    public long multimedia_type;
    public String title;    //标题
    public long duration;   //时长
    public String cover;    //封面
    public int cover_width; //封面宽
    public int cover_height;    //封面高
    public String url;
}
