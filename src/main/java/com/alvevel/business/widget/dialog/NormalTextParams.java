/*
 * Plain data for NormalTextDialog: a color of 0 keeps that button's layout color, and singleButton
 * shows one button that uses rightText.
 */
package com.alvevel.business.widget.dialog;

public class NormalTextParams extends DialogModel {
    // 标题
    public String title;
    // 内容
    public String content;
    // 左侧文字
    public String leftText;
    // 右侧文字
    public String rightText;

    // 唯一按钮
    public boolean singleButton;
    // 左侧按钮文字颜色
    public int leftTextColor;
    // 右侧按钮文字颜色
    public int rightTextColor;
}
