/*
 * Titled horizontal row for one theme: a name label, a more icon, and a RecyclerView whose
 * horizontal linear layout manager is kept in a field. Keeping the manager lets a caller read the
 * first visible position and later restore it with scrollToPosition. initView also attaches a
 * ChannelRegistry to the list and a DoubleTapListener to the more icon. Callers set the adapter
 * and the icon's click handler through the getters.
 */
package com.obvalia.daltenix.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;
import app.util.DoubleTapListener;

public class BookMainThemeGroup extends RelativeLayout {

    private TextView themeNameText;
    private RecyclerView recyclerView;
    private ImageView ivMore;
    private LinearLayoutManager layoutManager;

    public BookMainThemeGroup(Context context) {
        super(context);
        initView();
    }

    public BookMainThemeGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookMainThemeGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(ResourceIdsSeven.view_book_main_theme_group, this, true);
        recyclerView = findViewById(ResourceIdsNine.recycler_view);
        ivMore = findViewById(ResourceIdsNine.iv_more);
        themeNameText = findViewById(ResourceIdsNine.tv_theme_name);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new ChannelRegistry().attachToRecyclerView(recyclerView);
        DoubleTapListener.create().attachTo(ivMore);
    }

    /**
     * Returns RecyclerView.NO_POSITION, which is -1, when no item is visible, for example before
     * an adapter is set or while the list is empty.
     */
    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Puts position at the start edge. stackFromEnd stays off, so later layouts of this list keep
     * aligning to the start edge.
     */
    public void scrollToPosition(int position) {
        layoutManager.scrollToPositionWithOffset(position, 0);
        layoutManager.setStackFromEnd(false);

    }

    public ImageView getIvMore() {
        return ivMore;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setThemeName(String themeName) {
        themeNameText.setText(themeName);
    }
}
