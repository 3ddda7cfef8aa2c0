/*
 * Serializable tag record that points to a parent tag id and can carry display data.
 */
package com.alvevel.cartoon.model;

import java.io.Serializable;

public class TagInfoData implements Serializable {
    public long tag_id;
    public long parent_tag_id;
    public String title;
    public String cover;
    public CartoonIpData ip_content;
    public String descr;
}
