/*
 * Defaults for OvalPictureDialog. The colors are strings parsed with Color.parseColor, and the
 * ratios apply only when non-empty.
 */
package com.alvevel.business.widget.dialog;

public class OvalPictureParams extends DialogModel {
    // 左文字颜色/背景
    public String leftText;
    public String leftTextColor = "#46D6FF";
    public String leftBackgroundColor = "#E4F9FF";
    // 右按钮文字颜色/背景
    public String rightText;
    public String rightTextColor = "#FFFFFF";
    public String rightBackgroundColor = "#32D2FF";

    // 是否显示关闭按钮
    public boolean showClose = true;
    /**
     * Passed straight to setImageResource, so it should hold a real drawable id.
     */
    public int imageRes = 0;
    // 是否隐藏右文字按钮
    public boolean hideRightTip = false;
    // 组件之间的比例，形式为"长:宽"，如"325:430"
    public String contentRatio;
    public String pictureRatio;
}
