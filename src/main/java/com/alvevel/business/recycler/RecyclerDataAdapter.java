package com.alvevel.business.recycler;

import android.view.View;

/**
 * One item of a {@link BaseRecyclerAdapter}: the view class that shows it (one view type per
 * class), how many grid spans it takes, and how it binds its data to that view.
 *
 * @param <T> the item view; it needs a (Context) constructor
 */
public abstract class RecyclerDataAdapter<T extends View> {
    /**
     * The adapter holding this item; set when the item is added.
     */
    public BaseRecyclerAdapter mRecyclerAdapter;

    private final Class<T> mHolderClass;
    private final int mSpan;

    public RecyclerDataAdapter(Class<T> holderClass) {
        this(holderClass, 1);
    }

    public RecyclerDataAdapter(Class<T> holderClass, int span) {
        this.mHolderClass = holderClass;
        this.mSpan = span;
    }

    public Class<T> getHolderClass() {
        return mHolderClass;
    }

    public int getSpan() {
        return mSpan;
    }

    /**
     * Whether this item's row sticks under the list top while it scrolls past; items that do
     * override this.
     */
    public boolean isStickyHeader() {
        return false;
    }

    public boolean isEqual(Object other) {
        return this == other;
    }

    /**
     * @param itemCount the number of items in the adapter
     */
    public abstract void bindItemHolder(T view, int position, int itemCount);
}
