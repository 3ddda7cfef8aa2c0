/*
 * Shows a translucent overlay that lists appended text lines in a ListView, with a clear button at
 * top right and a close button at bottom right. showPanel attaches a new panel along the bottom of
 * an Activity's decor view. appendLog and clearLogs change the logs list, which the adapter reads
 * by reference, and then ask the list to redraw. The close button detaches the panel from its
 * parent.
 */
package cn.cydevex.web;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class DebugPanel extends FrameLayout{
    private ListView logView;
    private Button clearButton;
    private Button closeButton;
    private LogAdapter adapter;
    /**
     * Held by reference in LogAdapter, so the list shows whatever this holds once
     * notifyDataSetChanged runs.
     */
    private List logs = new ArrayList();

    public DebugPanel(Context context) {
        super(context);
        initViews();
    }

    public DebugPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DebugPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * The context must be an Activity whose decor view is a FrameLayout, because both casts depend
     * on it. The panel spans the window width, is 300 dp tall via DeviceUtils.dpToPx, and is
     * pinned to the bottom.
     */
    public static DebugPanel showPanel(Context context) {
        DebugPanel panel = new DebugPanel(context);
        FrameLayout decorView = (FrameLayout) ((Activity) context).getWindow().getDecorView();
        int height = DeviceUtils.dpToPx(300, context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.BOTTOM;
        decorView.addView(panel, params);
        return panel;
    }

    /**
     * Also echoes the line to logcat under the "DebugPanel" tag. As with any ListView adapter
     * change, call this on the UI thread.
     */
    public void appendLog(String log) {
        logs.add(log);
        Log.d("DebugPanel", "appendLog: "+log);
        adapter.notifyDataSetChanged();
    }

    public void clearLogs() {
        logs.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Children are added in order: the list fills the panel first, so the buttons added later draw
     * above it.
     */
    private void initViews() {
        Context context = getContext();

        logView = new ListView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adapter = new LogAdapter(logs);
        logView.setAdapter(adapter);
        addView(logView, params);


        clearButton = new Button(context);
        clearButton.setText("清除");
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLogs();
            }
        });

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(clearButton, params);


        closeButton = new Button(context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(closeButton, params);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) getParent();
                parent.removeView(DebugPanel.this);
            }
        });

        // The 0x22 alpha leaves the white background mostly transparent.
        setBackgroundColor(0x22FFFFFF);
    }

    /**
     * Adapts a plain list whose items are shown as text; each item's id is its position.
     */
    private static class LogAdapter extends BaseAdapter {
        private List items;

        public LogAdapter(List items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            Log.d("DebugPanel", "getCount");
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView already carries its styling, so only new labels are styled,
            // while the text is set on every call. The 80 dp right padding keeps text clear of the
            // buttons on the right edge.
            TextView label = (TextView) convertView;
            if (label == null) {
                label = new TextView(parent.getContext());
                label.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                int padding = DeviceUtils.dpToPx(10, parent.getContext());
                int right = DeviceUtils.dpToPx(80, parent.getContext());
                label.setTextColor(0xFF000000);
                label.setBackgroundColor(0xFFFFFFFF);
                label.setPadding(padding, padding, right, padding);
            }
            // Each item is cast to CharSequence, so only text belongs in logs.
            label.setText((CharSequence) items.get(position));
            return label;
        }
    }


}
