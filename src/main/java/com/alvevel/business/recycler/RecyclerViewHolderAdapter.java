package com.alvevel.business.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;

/**
 * Creates the holders of one view type of {@link BaseRecyclerAdapter}: the item view is built from
 * its class through its (Context) constructor, and the holder hands binding to the item's
 * {@link RecyclerDataAdapter}.
 *
 * @param <V> the item view class
 */
public class RecyclerViewHolderAdapter<V extends View> {
    private final int mViewType;
    private final Class<V> mViewClass;

    public RecyclerViewHolderAdapter(int viewType, Class<V> viewClass) {
        this.mViewType = viewType;
        this.mViewClass = viewClass;
    }

    public int getViewType() {
        return mViewType;
    }

    public Holder createViewHolder(ViewGroup parent) {
        try {
            Constructor<V> constructor = mViewClass.getConstructor(android.content.Context.class);
            V view = constructor.newInstance(parent.getContext());
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new Holder(view);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create item view " + mViewClass.getName(), e);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public void bind(int position, RecyclerDataAdapter data, int itemCount) {
            if (data != null) {
                data.bindItemHolder(itemView, position, itemCount);
            }
        }
    }
}
