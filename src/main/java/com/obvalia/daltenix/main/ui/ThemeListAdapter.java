/*
 * Supplies each row of a list of recommended themes, reusing row views through a ThemeViewHolder
 * kept in the view's tag. One scroll-state map lives here and is handed to every holder, so saved
 * horizontal offsets outlive view recycling.
 */
package com.obvalia.daltenix.main.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.ui.model.list.ItemList;
import cn.cydevex.ui.BaseListAdapter;

import com.obvalia.daltenix.list.model.RecommendThemeModel;

import java.util.HashMap;
import java.util.Map;

public class ThemeListAdapter extends BaseListAdapter<RecommendThemeModel> {

    private Activity activity;
    /**
     * Keyed by row position and shared by every holder this adapter creates.
     */
    private Map<Integer, Integer> scrollStates = new HashMap<>();

    public ThemeListAdapter(Activity activity, ItemList<? extends RecommendThemeModel> source) {
        super(activity, source);
        this.activity = activity;
    }

    @Override
    protected View createView(int position, View view, ViewGroup viewGroup) {
        ThemeViewHolder holder;
        if (view == null) {
            holder = new ThemeViewHolder(activity, scrollStates);
            view = holder.getRootView();
            view.setTag(holder);
        } else {
            holder = (ThemeViewHolder) view.getTag();
        }
        holder.bindTheme(this.source.itemAt(position), position);
        return view;
    }
}
