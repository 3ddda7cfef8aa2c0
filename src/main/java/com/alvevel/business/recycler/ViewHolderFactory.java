package com.alvevel.business.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;

/**
 * View holder factory, it is used in {@link MultiTypeAdapter}.
 *
 * Every view type is associated with a view holder factory instance. In
 * {@link MultiTypeAdapter#onCreateViewHolder(ViewGroup, int)},
 * the factory associated with the view type creates the view holder instance
 * by instantiating the view class through its {@link Context} constructor.
 *
 * */
public class ViewHolderFactory<V extends View> {

    protected final Class<V> viewClass;
    protected final int viewType;

    public ViewHolderFactory(int type, Class<V> itemClass) {
        viewType = type;
        viewClass = itemClass;
    }

    /**
     * The view class needs a public constructor taking only a Context; getConstructor finds no
     * other. Any reflection failure is logged and rethrown as a RuntimeException.
     */
    public ItemHolder createHolder(ViewGroup parent) {
        V view;
        try {
            Constructor<V> constructor = viewClass.getConstructor(Context.class);
            view = constructor.newInstance(parent.getContext());
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("can not get a new instance");
        }

        return new ItemHolder(view, viewType);
    }

    public static class ItemHolder<V extends View> extends RecyclerView.ViewHolder {
        /**
         * Same object as the inherited itemView, kept with its generic type so bind can pass it on
         * directly.
         */
        V itemView;

        public ItemHolder(V view, int viewType) {
            super(view);

            itemView = view;
        }

        public void bind(int position, ItemBinder item, int itemCount) {
            item.bindView(itemView, position, itemCount);
        }
    }
}
