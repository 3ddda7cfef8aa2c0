/*
 * Serializable holder of the image and button display strings for a daily reading module.
 */
package com.alvevel.dailystudy.home.model;

import java.io.Serializable;

public class DataInfoDailyRead implements Serializable {
    public String icon;
    public String bgImg;
    public String bgBookImg;
    public String btnTitle;
    public String btnColor;
}
