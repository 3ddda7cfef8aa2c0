/*
 * A RecyclerView adapter base that holds a list of items and leaves two things to subclasses: the
 * layout for each view type and how to bind each item. onCreateViewHolder inflates the layout
 * named by getItemLayout. onBindViewHolder takes the item at the position and passes it to
 * onBindItem.
 */
package com.alvevel.reading.overseas.app.personalization.widget;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseListAdapter.BaseViewHolder> {
    /**
     * May be null, in which case getItemCount reports 0.
     */
    protected List<T> items;

    public BaseListAdapter(List<T> list) {
        items = list;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseListAdapter.BaseViewHolder viewHolder, int position) {
        T item = items.get(position);
        onBindItem(viewHolder, item, position);
    }

    public abstract void onBindItem(BaseViewHolder viewHolder, T item, int position);

    @NonNull
    @Override
    public BaseListAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        int res = getItemLayout(viewType);
        return BaseListAdapter.BaseViewHolder.create(viewGroup, res);
    }

    public abstract int getItemLayout(int viewType);

    /**
     * Replaces the list reference and redraws every row, since no per-item change is worked out.
     */
    public void setItems(List<T> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private SparseArray<View> views;

        private BaseViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            views = new SparseArray<>();
        }

        public static BaseViewHolder create(ViewGroup viewGroup, int res) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(res, viewGroup, false);
            return new BaseViewHolder(v);
        }

        /**
         * Checks the cache before calling findViewById, so a recycled holder searches its tree
         * only once per id found; a missing id is searched again on each call. The cast is
         * unchecked.
         */
        public <T extends View> T getView(int res) {
            View v = views.get(res);
            if(v == null) {
                v = rootView.findViewById(res);
                views.put(res, v);
            }
            return (T) v;
        }
    }
}
