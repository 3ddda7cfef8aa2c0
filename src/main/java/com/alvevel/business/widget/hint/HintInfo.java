/*
 * Bubble settings; HintTextView shifts offsetX while measuring.
 */
package com.alvevel.business.widget.hint;

public class HintInfo {
    // 整个气泡的最小宽度
    int minWidth;

    int offsetX;
    // 气泡样式，抽象了很多地方让使用的地放方自己去实现
    HintDrawer drawer;
}
