/*
 * Holds the options read by StandDialog. Colors are strings for Color.parseColor, the sub* fields
 * style the second button, and null ratios keep the layout defaults.
 */
package com.alvevel.business.widget.standdlg;

public class StandDialogParams extends DialogOptions {

    public String title;
    public String titleColor = "#46D6FF";
    public String titleBackground = "#E4F9FF";
    public String subText;
    public String subTextColor = "#FFFFFF";
    public String subBackground = "#32D2FF";
    public boolean showClose = true;
    public int imageRes = 0;
    public boolean singleButton = false;
    public String containerRatio;
    public String imageRatio;

}
