/*
 * Container that inflates a layout holding a RecyclerView and gives it a horizontal, non-reversed
 * linear layout manager. Callers get the list through getRecyclerView and attach their own
 * adapter; no adapter or decoration is set here.
 */
package com.obvalia.daltenix.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;

public class BookMainLelvelListView extends FrameLayout {

    private RecyclerView recyclerView;
    public BookMainLelvelListView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BookMainLelvelListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookMainLelvelListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so the layout manager is in place before any caller sets an
     * adapter.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(ResourceIdsSeven.view_book_main_level_list, this, true);
        recyclerView = findViewById(ResourceIdsNine.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
