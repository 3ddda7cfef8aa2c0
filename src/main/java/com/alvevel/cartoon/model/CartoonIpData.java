/*
 * Serializable holder of a title, a background cover and colour strings for background, title and
 * description.
 */
package com.alvevel.cartoon.model;

import java.io.Serializable;

public class CartoonIpData implements Serializable {
    public String title;
    public String bg_cover;
    public String bg_color;
    public String title_color;
    public String desc_color;
}
