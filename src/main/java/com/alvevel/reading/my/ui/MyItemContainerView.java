/*
 * Builds a vertical list of icon sections. setSections removes all children and, for each
 * IconGroup, appends a bold title, a MeItemContainer grid of its icons and an 11dp divider strip.
 * Because each call rebuilds from scratch, repeated observer updates do not pile up views.
 */
package com.alvevel.reading.my.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.reading.my.controller.MeTabManager;

import app.ids.ColorIds;
import java.util.ArrayList;

public class MyItemContainerView extends LinearLayout {
    public MyItemContainerView(Context context) {
        super(context);
    }

    public MyItemContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyItemContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyItemContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void addSection(MeTabManager.IconGroup section, int columns){
        TextView tvTitle = new TextView(getContext());
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), ColorIds.sectionTitle));
        // Padding is 20dp left and top, 16dp right and none at the bottom, so the grid sits right
        // under the title.
        tvTitle.setPadding(DeviceUtils.dpToPx(20, getContext()), DeviceUtils.dpToPx(20, getContext()), DeviceUtils.dpToPx(16, getContext()), 0);
        tvTitle.setText(section.title);
        addView(tvTitle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        MeItemContainer container = new MeItemContainer(getContext());
        // The column count is set before any item is added, so the first measure pass already uses
        // it.
        container.setNumColumns(columns);
        for(int j = 0; j < section.icons.size(); j++){
            // The list is raw, so each element is cast here; an element of another type throws
            // ClassCastException.
            container.addItemView((MeTabManager.MeTabIcon) section.icons.get(j));
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A 20dp bottom margin separates the grid from the divider that follows.
        lp.bottomMargin = DeviceUtils.dpToPx(20, getContext());
        addView(container, lp);

        View deliLine = new View(getContext());
        deliLine.setBackgroundColor(Color.parseColor("#F9F9F8"));
        addView(deliLine, new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(11, getContext())));
    }

    public void setSections(ArrayList sections, int columns){
        // A null list leaves the current views in place and skips the orientation setup below.
        if(sections == null) return;
        setOrientation(VERTICAL);
        // Old sections are dropped before rebuilding, so a second call does not duplicate them.
        removeAllViews();
        for (int i = 0; i < sections.size(); i++) {
            addSection((MeTabManager.IconGroup) sections.get(i), columns);
        }
    }
}
