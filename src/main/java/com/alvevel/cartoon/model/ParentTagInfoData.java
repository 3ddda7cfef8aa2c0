/*
 * Serializable tag record with an id, title, cover and description text.
 */
package com.alvevel.cartoon.model;

import java.io.Serializable;

public class ParentTagInfoData implements Serializable {
    public long tag_id;
    public String title;
    public String cover;
    public String descr;
}
