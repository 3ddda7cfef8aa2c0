/*
 * Lays out item views in a grid of fixed-width cells. addItemView inflates and appends a cell,
 * onMeasure records the tallest child of each row in rowHeights, and onLayout places each child
 * from those heights. Columns are spread evenly across the measured width, and rows are stacked
 * with a fixed spacing between them. onLayout relies on rowHeights from the preceding onMeasure
 * pass, and setNumColumns requests a new pass.
 */
package com.alvevel.reading.my.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.AppContextHolder;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.reading.my.controller.MeTabManager;

import app.ids.LayoutIds;
import java.util.ArrayList;

public class MeItemContainer extends ViewGroup {

    /**
     * Static, so it is computed once from the application context when the class loads, not per
     * view.
     */
    private static final int itemWidth = DeviceUtils.dpToPx(110, AppContextHolder.getAppContext());
    private static final int rowSpacing = DeviceUtils.dpToPx(28, AppContextHolder.getAppContext());
    private int numColumns = 3;
    private ArrayList items = new ArrayList();
    private ArrayList rowHeights = new ArrayList();

    public MeItemContainer(Context context) {
        super(context);
    }

    public MeItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeItemContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sums the heights of all rows above the item, plus one spacing per row; with 3 columns,
     * position 7 is in row 2, so the offset is rowHeights[0] + rowHeights[1] + 2 * rowSpacing.
     */
    private int rowOffset(int position){
        int row = position / numColumns;
        int offset = 0;
        for(int i = 0; i < row; i++){
            offset += (int) rowHeights.get(i) + rowSpacing;
        }
        return offset;
    }

    public MeItemView addItemView(MeTabManager.MeTabIcon item){
        items.add(item);
        MeItemView view = (MeItemView) LayoutInflater.from(getContext()).inflate(LayoutIds.meItemView, this, false);
        // Every cell's width is forced to itemWidth, whatever the inflated layout declares; the
        // params exist because the view was inflated against this parent.
        view.getLayoutParams().width = itemWidth;
        view.setData(item);
        addView(view);
        return view;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each item gets the same horizontal margin on both sides within its column
        int gap = (getMeasuredWidth() - itemWidth * numColumns) / (numColumns * 2);

        for (int i = 0; i < getChildCount(); i++) {
            // Column index times (2 * gap + itemWidth), plus a leading gap; with width 1080,
            // itemWidth 330 and 3 columns, gap = 15, so item 4 (column 1) gets x = 15 + 30 + 330 =
            // 375. If the width is below itemWidth * numColumns the gap goes negative and cells
            // overlap.
            int offsetX = gap + i % numColumns * gap * 2 + i % numColumns * itemWidth;
            int offsetY = rowOffset(i);
            View childView = getChildAt(i);
            childView.layout(
                    offsetX,
                    offsetY,
                    offsetX + childView.getMeasuredWidth(),
                    offsetY + childView.getMeasuredHeight()
            );
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalHeight = 0;
        // With no children there are no rows, so the default measurement is used and rowHeights is
        // left untouched.
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        rowHeights.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int rowIndex = i / numColumns;
            if(rowHeights.size() <= rowIndex){
                rowHeights.add(0);
            }
            int childHeight = child.getMeasuredHeight();
            if(childHeight > (int)rowHeights.get(rowIndex)){
                rowHeights.set(rowIndex, childHeight);
            }
        }

        // Spacing goes only between rows, hence size - 1; rows of 100 and 120 with a spacing of 84
        // give 304.
        totalHeight = (rowHeights.size() - 1) * rowSpacing;
        for(int i = 0; i < rowHeights.size(); i++){
            totalHeight += (int) rowHeights.get(i);
        }
        // The width is the spec's size whatever its mode; only the height is derived from the
        // children.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight);
    }

    /**
     * Must be positive, because rowOffset and onLayout divide by it and take remainders.
     */
    public void setNumColumns(int cols){
        this.numColumns = cols;
        requestLayout();
    }
}
