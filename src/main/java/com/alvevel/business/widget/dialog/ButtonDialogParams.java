package com.alvevel.business.widget.dialog;

/**
 * Model of {@link NormalPicDialog}: picture (url, resource, fallback), content text, the two
 * buttons with their texts, colours and icons, and the title/message texts and sizes that
 * {@link com.alvevel.business.widget.DialogBuilder} fills in. A colour or id of 0 means unset.
 */
public class ButtonDialogParams extends DialogModel {
    public String title;
    public int titleRes;
    public int titleColor;
    public int titleSize;
    public String message;
    public int messageColor;
    public int messageSize;
    public int buttonSize;
    public int buttonHeight;
    public int negativeColor;
    public int positiveColor;

    public String picUrl;
    public int picResId;
    public int fallbackPicResId;
    public String content;
    public int contentTextColor;
    public int contentTextColorExtra;
    public String negativeText;
    public String positiveText;
    public int negativeTextColor;
    public int positiveTextColor;
    public int negativeBackgroundColor;
    public int positiveBackgroundColor;
    public int negativeIconResId;
    public int positiveIconResId;
}
