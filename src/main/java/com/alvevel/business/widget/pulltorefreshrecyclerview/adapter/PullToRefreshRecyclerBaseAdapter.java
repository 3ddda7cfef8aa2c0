/*
 * Base RecyclerView adapter whose items come from an IList. The constructor registers the adapter
 * for the list's update events. On each update it rebinds the whole RecyclerView and then forwards
 * the event to its own listeners. clear() detaches the adapter from the list so the list no longer
 * calls it.
 */
package com.alvevel.business.widget.pulltorefreshrecyclerview.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ui.Clearable;

import com.alvevel.business.widget.pulltorefreshrecyclerview.list.IList;

import java.util.HashSet;

public abstract class PullToRefreshRecyclerBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IList.OnListUpdateListener, Clearable {
    protected Context context;
    protected IList<? extends T> mList;
    /**
     * A set, so registering the same listener twice yields one callback, and the order of
     * callbacks is unspecified.
     */
    private final HashSet<IList.OnListUpdateListener> onListUpdateListeners = new HashSet();

    public PullToRefreshRecyclerBaseAdapter(Context context, IList<? extends T> list){
        this.context = context;
        this.mList = list;
        // A null list is accepted here, but getItemCount reads mList without a check.
        if (mList != null) {
            mList.registerOnListUpdateListener(this);
        }
    }

    private void notifyListUpdate(){
        for (IList.OnListUpdateListener l: onListUpdateListeners){
            l.onListUpdate();
        }
    }

    public void registerOnListUpdateListener(IList.OnListUpdateListener l){
        this.onListUpdateListeners.add(l);
    }

    public void unregisterOnListUpdateListener(IList.OnListUpdateListener l) {
        this.onListUpdateListeners.remove(l);
    }

    @Override
    public void clear() {
        if (mList != null) {
            mList.unregisterOnListUpdateListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return this.mList.itemCount();
    }

    @Override
    public void onListUpdate() {
        // The RecyclerView is told about the change first, so forwarded listeners run after the
        // full rebind has been requested.
        notifyDataSetChanged();
        notifyListUpdate();
    }
}
