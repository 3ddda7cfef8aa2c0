package com.alvevel.business.recycler;

import android.view.View;

import java.util.UUID;

/**
 * Recycler view item definition: binds item data to a view of type {@code T}.
 * <p>
 * Please see {@link ViewHolderFactory} , {@link MultiTypeAdapter} how to insert
 * multiple view type into a recycler view.
 *
 * @param <T> The view type
 */
public abstract class ItemBinder<T extends View> {

    protected Class<T> viewClass;
    /**
     * MultiTypeAdapter derives its type ids from the view class name, not from this value.
     */
    protected int viewType;

    @SuppressWarnings("unused")
    protected MultiTypeAdapter adapter;

    private ItemBinder() {
        String uuid = UUID.randomUUID().toString();
    }

    public Class<T> getViewClass() {
        return viewClass;
    }

    public int getViewType() {
        return viewType;
    }

    public ItemBinder(Class<T> viewClass) {
        this();
        this.viewClass = viewClass;
    }

    public ItemBinder(Class<T> viewClass, int viewType) {
        this();
        this.viewClass = viewClass;
        this.viewType = viewType;
    }

    /**
     * Bind data with the view.
     *
     * @param view      view of the item
     * @param position  position of the item in the recycler view
     * @param itemCount total number of items in the recycler view
     */
    public abstract void bindView(T view, int position, int itemCount);

    /**
     * MultiTypeAdapter sets full span only for LoadingMoreItem and does not consult this.
     */
    public boolean isFullSpan() {
        return false;
    }
}
