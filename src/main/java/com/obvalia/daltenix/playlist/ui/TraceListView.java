/*
 * A ListView that stores a position passed to setTracePosition in a public field and otherwise
 * measures and behaves as a plain ListView.
 */
package com.obvalia.daltenix.playlist.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TraceListView extends ListView {
    public int position;
    public TraceListView(Context context) {
        super(context);
    }

    public TraceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TraceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTracePosition(int position) {
        this.position = position;

    }
}
