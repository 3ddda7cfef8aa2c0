/*
 * ViewPager subclass that leaves horizontal drags to an embedded BaseWebView: when the scroll
 * check reaches such a view, it reports it scrollable, so the pager does not intercept, while
 * other views get ViewPager's default check.
 */
package com.obvalia.daltenix.learn.ui.click;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.webview.BaseWebView;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // 获取父类的继续滑动判断
        // 1.首先判断当前 v 的滑动方向;
        // 2.遍历当前v的所有父亲节点;
        // 3.直到父类节点没用ViewGroup或者滑动方向符合,否则继续向上递归

        // 当为自定义 WebView 时,就相当于父VIewPager强行改变实现过程,造成逻辑混乱,
        // 所以需要过滤去自定义 WebView 的判断滑动,依据上面的逻辑自动层层向上遍历,知道找到VIewPager继承父类 ViewGroup 为止.
        if (!(v != this && v instanceof BaseWebView)) {
            // Taken for the pager itself and for every view that is not a BaseWebView.
            return super.canScroll(v, checkV, dx, x, y);
        }
        // True regardless of dx, so the pager never turns a page while the drag starts over the
        // web view.
        return true;
    }
}
