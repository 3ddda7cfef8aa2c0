package com.alvevel.business.widget.standdlg;

/**
 * Model of {@link ImageStandardDialog}: image (url, resource, default), title, and the left and
 * right buttons with their texts, colours and icons. A colour or id of 0 means unset. The picture
 * size and padding fields carry the builder's layout values.
 */
public class ImageDialogModel extends DialogOptions {
    public String imageUrl;
    public int imageResId;
    public int defaultImageResId;
    public String title;
    public int titleTextColor;
    public int titleTextColorFallback;
    public String leftButtonText;
    public String rightButtonText;
    public int leftButtonTextColor;
    public int rightButtonTextColor;
    public int leftButtonBackgroundColor;
    public int rightButtonBackgroundColor;
    public int leftButtonIconResId;
    public int rightButtonIconResId;

    public int picSize;
    public int picHeight;
    public int picWidth;
    public int picTopMargin;
    public int picBottomMargin;
    public int picLeftPad;
    public int picRightPad;
}
