/*
 * Clickable text span that forwards clicks to an optional listener and draws with a chosen link
 * color and an optional underline.
 */
package cn.cydevex.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

// 可点击的文字片段，可设置链接颜色和是否显示下划线
public class LinkSpan extends ClickableSpan {

    private final View.OnClickListener listener;
    private int linkColor;
    private boolean underline;

    public LinkSpan(View.OnClickListener listener, boolean underline, int linkColor) {
        this.listener = listener;
        this.underline = underline;
        this.linkColor = linkColor;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A color of 0 keeps the paint's existing link color.
        if (linkColor != 0) {
            ds.linkColor = linkColor;
        }
        // super sets the text color to linkColor and always turns underline on, so the underline
        // setting is applied afterward to override it.
        super.updateDrawState(ds);
        ds.setUnderlineText(underline);
    }
}
