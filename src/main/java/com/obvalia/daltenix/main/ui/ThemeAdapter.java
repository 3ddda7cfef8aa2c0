/*
 * Supplies one theme row per BaseList item, reusing each recycled row's MainThemeSection through
 * the view tag.
 */
package com.obvalia.daltenix.main.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;

import com.obvalia.daltenix.list.model.RecommendThemeModel;

import java.util.HashMap;
import java.util.Map;

public class ThemeAdapter extends BaseListAdapter {
    /**
     * One map shared by every MainThemeSection this adapter creates.
     */
    private Map viewTags = new HashMap();
    private Activity activity;

    public ThemeAdapter(Activity activity, BaseList baseList) {
        super(activity, baseList);
        this.activity = activity;
    }

    @Override
    protected View newView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MainThemeSection sec = null;
        // A new section is built only when there is no recycled view. A recycled view's tag must
        // hold the section set here, and that section is rebound with the item at this position.
        if(view == null) {
            sec = new MainThemeSection(this.activity, this.viewTags);
            view = sec.getView();
            view.setTag(sec);
        }else {
            sec = (MainThemeSection)view.getTag();
        }
        RecommendThemeModel themeModel = (RecommendThemeModel) list.itemAt(position);
        sec.bindTheme(themeModel, position);
        return view;
    }
}
