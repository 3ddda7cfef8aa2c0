package com.alvevel.business.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes the holders of one view type: a new instance of the item view class, built with the
 * parent's context.
 */
public class RecyclerViewHolderAdapter<T extends View> {
    private final int mViewType;
    private final Class<T> mHolderClass;

    public RecyclerViewHolderAdapter(int viewType, Class<T> holderClass) {
        this.mViewType = viewType;
        this.mHolderClass = holderClass;
    }

    public Holder createViewHolder(ViewGroup parent) {
        T view;
        try {
            view = mHolderClass.getConstructor(Context.class).newInstance(parent.getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create item view " + mHolderClass.getName()
                    + " for view type " + mViewType, e);
        }
        return new Holder(view);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }

        /**
         * The item view's tag is its position until the item's bind sets something else.
         */
        @SuppressWarnings("unchecked")
        public void bind(int position, RecyclerDataAdapter data, int itemCount) {
            itemView.setTag(position);
            data.bindItemHolder(itemView, position, itemCount);
        }
    }
}
