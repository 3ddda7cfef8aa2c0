/*
 * Abstract grid that lays its items out in three vertical staggered columns and fits inside other
 * layouts: it measures to its full content height and never scrolls or consumes touches itself.
 * setData stores the list and refreshes the grid. The inner adapter sizes itself from that list
 * and, for each holder, asks the subclass for a view through getView and fills it through
 * bindData.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * 类似微信朋友圈配图的Layout
 *
 */

public abstract class BaseNinePicView<T> extends RecyclerView {

    private static final int TOW_COLUMN_PIC_NUM = 4;
    private static final int DEFAULT_SPACING = 10;


    // region CONSTRUCTOR
    public BaseNinePicView(Context context) {
        this(context, null);
    }

    public BaseNinePicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNinePicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new NinePicAdapter();
        setAdapter(mAdapter);

        // Keeps the grid out of nested scrolling with its parent.
        setNestedScrollingEnabled(false);
    }
    // endregion

    // region DATA_FIELDS
    private List<T> mData;
    private NinePicAdapter mAdapter;
    // endregion

    // region VIEW_HOLDER
    class NinePicViewHolder extends ViewHolder {

        NinePicViewHolder(View itemView) {
            super(itemView);
        }

    }
    // endregion

    // region ADAPTER
    class NinePicAdapter extends Adapter {

        public void bindItem(NinePicViewHolder holder, int position) {
            BaseNinePicView.this.bindData(holder.itemView, mData.get(position), position);
        }

        @Override
        public NinePicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every holder wraps the view returned here, so getView must return a new, unattached
            // view on each call; viewType is ignored.
            NinePicViewHolder holder = new NinePicViewHolder(getView());

            return holder;
        }

        @Override
        public int getItemCount() {
            // Null data counts as an empty grid, which getDataSize also relies on.
            if (mData == null) {
                return 0;
            }

            return mData.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem((NinePicViewHolder) holder, position);
        }
    }
    // endregion

    // region STUFF
    
    public abstract void bindData(View view, T t, int position);
    public abstract View getView();

    public List<T> getData() {
        return mData;
    }

    public T getDataItem(int pos) {
        // Throws if setData has not supplied a list that covers pos.
        return mData.get(pos);
    }

    public int getDataSize() {
        return mAdapter.getItemCount();
    }
    
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The height spec is replaced with AT_MOST and a very large size, so the grid measures to
        // the height of all its rows. The size is shifted right by two because a MeasureSpec keeps
        // its mode in the top two bits and leaves only 30 bits for the size.
        super.onMeasure(widthSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setData(List<T> data) {
        // The list is kept by reference, and later changes to it show only after another refresh.
        this.mData = data;

        mAdapter.notifyDataSetChanged();
        // Asks for a new measure pass so the height from onMeasure follows the new item count.
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Never intercepts, so item views still receive their touches.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false for every event means the grid neither scrolls nor keeps a gesture, and
        // events it gets fall back to its parent.
        return false;
    }

    // endregion

}
