/*
 * Shows a list of text items as an overlay inside an activity's content root, styled by a dark or
 * light theme. Construction inflates the sheet layout, adds one row per string and applies the
 * theme to the collected rows and dividers. Tapping a row, or pressing outside the item container,
 * removes the overlay and reports the row's text, or null, to ItemClickCallback. dismiss finds an
 * overlay by its fixed id and removes it.
 */
package cn.cydevex.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.DeviceUtils;

import cn.cydevex.ui.ActivityUtil;

import res.ColorResources;
import res.DrawableResources;
import res.LayoutResources;
import res.ResourceIds;

import java.util.ArrayList;

/**
 * 提供类似UIActionSheet的视图，如下
 * +------------+
 * | item1      |
 * +------------+
 * | item2      |
 * +------------+
 * | itemN      |
 * +------------+
 */
@SuppressLint("ViewConstructor") public class XCActionSheet extends FrameLayout implements View.OnClickListener {
    private View container ;
    private ViewGroup itemContainer ;
    private XCActionSheet(Activity activity, ArrayList<String> items, boolean darkTheme,
                          ItemClickCallback itemClickCallback,
                          FrameLayout.LayoutParams actionSheetLayout) {
        super(activity);
        this.activity = activity ;
        this.darkTheme = darkTheme ;
        this.itemClickCallback = itemClickCallback;
        // The fixed id is how findExisting and dismiss locate a sheet already in the content root.
        setId(ResourceIds.actionSheet);
        init(activity, items, actionSheetLayout);
    }

    /**
     * Returns null when the activity has no content root or when no view with the sheet id is in
     * it.
     */
    private static XCActionSheet findExisting(Activity activity) {
        View decorView = ActivityUtil.getContentRoot(activity);
        if (decorView == null) {
            return  null;
        }

        return decorView.findViewById(ResourceIds.actionSheet);
    }

    private Activity activity ;
    /**
     * TextViews and dividers of all rows, in order, kept so applyTheme can restyle them.
     */
    private ArrayList itemTexts = new ArrayList() ;
    private ArrayList itemDividers = new ArrayList() ;
    /**
     * Each row's text view gets this sheet as its click listener. After the loop, view is the last
     * row, whose divider is hidden so no line shows under the final item; with no items, nothing
     * is hidden.
     */
    private void addItems(LayoutInflater inflater, ArrayList<String> items) {
        View view = null ;
        for (String item : items) {
            view = inflater.inflate(LayoutResources.actionSheetItem, null);
            TextView itemView = view.findViewById(ResourceIds.actionSheetItemText);
            itemView.setText(item);

            itemView.setOnClickListener(this);
            itemContainer.addView(view);

            itemTexts.add(itemView);
            itemDividers.add(view.findViewById(ResourceIds.actionSheetItemDivider));
        }

        if (view != null) {
            View divider = view.findViewById(ResourceIds.actionSheetItemDivider);
            divider.setVisibility(View.GONE);
        }
    }

    private void init(Activity activity, ArrayList<String> items, FrameLayout.LayoutParams actionSheetLayout) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        layoutInflater.inflate(LayoutResources.actionSheet, this);
        container = findViewById(ResourceIds.actionSheetContainer);
        itemContainer = findViewById(ResourceIds.actionSheetItemContainer);

        // Layout params, when given, replace the container's inflated params.
        if (actionSheetLayout != null) {
            container.setLayoutParams(actionSheetLayout);
        }
        addItems(layoutInflater, items);
        applyTheme();
    }

    /**
     * Returns true if a sheet was found and removed, false otherwise.
     */
    public static boolean dismiss(Activity context ) {
        Activity activity = ActivityUtil.resolveActivity(context);
        XCActionSheet actionSheet = XCActionSheet.findExisting(activity);
        if (actionSheet != null) {
            actionSheet.removeFromParent();
            return true;
        }

        return false;
    }

    private void removeFromParent() {
        ViewGroup viewGroup = ActivityUtil.getContentRoot(activity);
        viewGroup.removeView(this);
    }

    private void applyTheme() {
        // Both themes set the same things: the container background, the row background and text
        // color, and the divider color.
        if (darkTheme) {
            itemContainer.setBackgroundResource(DrawableResources.actionSheetBackgroundDark) ;
            for (Object itemText : itemTexts) {
                TextView textView = (TextView) itemText;
                textView.setBackgroundResource(DrawableResources.actionSheetItemBackgroundDark);
                textView.setTextColor(getResources().getColor(ColorResources.actionSheetDarkTextLightDivider));
            }

            for (Object itemDivider : itemDividers) {
                View divider = (View) itemDivider;
                divider.setBackgroundResource(ColorResources.actionSheetDarkDivider);
            }
        } else {
            itemContainer.setBackgroundResource(DrawableResources.actionSheetBackgroundLight) ;
            for (Object itemText : itemTexts) {
                TextView textView = (TextView) itemText;
                textView.setBackgroundResource(DrawableResources.actionSheetItemBackgroundLight);
                textView.setTextColor(getResources().getColor(ColorResources.actionSheetLightText));
            }

            for (Object itemDivider : itemDividers) {
                View divider = (View) itemDivider;
                divider.setBackgroundResource(ColorResources.actionSheetDarkTextLightDivider);
            }
        }

        // Padding is 4 dp on the left and right, 3 dp at the top and 5 dp at the bottom, converted
        // to pixels for the activity's density.
        int pl = DeviceUtils.dpToPx(4.0F, activity);
        int pt = DeviceUtils.dpToPx(3.0F, activity);
        int pb = DeviceUtils.dpToPx(5.0F, activity);
        itemContainer.setPadding(pl,pt,pl,pb);

    }

    private boolean darkTheme ;
    private ItemClickCallback itemClickCallback;

    /**
     * Hears the text of the chosen item, or null when the sheet was closed by a press outside
     * the items.
     */
    public interface ItemClickCallback {
        void onActionSheetItemClick(String itemText);
    }

    @Override
    public void onClick(View v) {
        // The sheet is removed before the callback runs; clicks on views that are not TextViews
        // only close it.
        removeFromParent();

        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            if (itemClickCallback != null) {
                itemClickCallback.onActionSheetItemClick(text);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN is checked. The raw screen point is compared with the container's on-screen
        // rectangle, and a press outside it closes the sheet and reports null.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            Rect itemContainerRect = new Rect() ;
            itemContainer.getGlobalVisibleRect(itemContainerRect);
            if (! itemContainerRect.contains(x, y) ) {
                removeFromParent();
                if (itemClickCallback != null) {
                    itemClickCallback.onActionSheetItemClick(null);
                }
            }
        }

        // Every event is consumed, so touches never reach views below the overlay.
        return true;
    }

    public void setSupportImmersion( boolean supportImmersion )
    {
        // Pushes the container below the status bar by the bar's height; false leaves the padding
        // as it is.
        if( supportImmersion )
            container.setPadding(0,DeviceUtils.getStatusBarHeight(getContext()),0,0);
    }
}
