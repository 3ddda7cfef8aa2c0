/*
 * Pairs a title and a description for one row of the tool list with an optional click action, so a
 * list adapter can show the text and forward taps to it.
 */
package com.alvevel.reading.overseas.app.tools;

import android.content.Context;

public class TestToolEntry {
    
    private String title;
    private String description;
    private OnClickListener clickListener;
    
    public TestToolEntry(String title, String description, OnClickListener listener) {
        this.title = title;
        this.description = description;
        this.clickListener = listener;
    }
    
    public String getDescription() {
        return description;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void onClick(Context context) {
        // With no listener the click is ignored rather than failing.
        if (clickListener != null) {
            clickListener.onClick(context);
        }
    }
    
    // 点击事件监听器接口
    public interface OnClickListener {
        void onClick(Context context);
    }
}
