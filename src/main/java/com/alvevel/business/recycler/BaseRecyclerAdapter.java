/*
 * RecyclerView adapter for mixed item types, where each item names the holder class that shows it.
 * Adding items registers each distinct holder class under a new integer view type, with one
 * RecyclerViewHolderAdapter kept per type. getItemViewType maps an item back to its type through
 * its class name, and onCreateViewHolder builds the holder from that type's adapter. Binding
 * passes the holder its position, its item and the total count. An item works only after it has
 * passed through addItem, addItems, setDataList or updateDataViewType, which register its type.
 */
package com.alvevel.business.recycler;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * RecyclerDataAdapter
 *
 * @param <T> 继承于 {@linkplain RecyclerDataAdapter} 的类型
 */
public class BaseRecyclerAdapter<T extends RecyclerDataAdapter> extends RecyclerView.Adapter<RecyclerViewHolderAdapter.Holder> {
    /**
     * id 对应 viewholder
     */
    private HashMap<Integer, RecyclerViewHolderAdapter> mHolderMap;
    /**
     * viewholder类对对应id
     */
    private HashMap<String, Integer> mHolderClassMap;

    /**
     * 类型自增
     */
    private AtomicInteger mTypeInt;

    /**
     * The backing list; getDatas hands out this list itself, not a copy.
     */
    private List<T> mDatas;

    /**
     * 添加新的 ViewType
     *
     * @param data RecyclerDataAdapter
     */
    private void addViewType(RecyclerDataAdapter data) {
        // The counter rises on every call, even for a class that is already known, so types have
        // gaps. For example, classes A, A, B get types 1 and 3.
        mTypeInt.incrementAndGet();
        // Every item gets a back-reference to this adapter, whether or not its class was new.
        data.mRecyclerAdapter = this;

        String viewHolderClass = data.getHolderClass().getName();
        if (!mHolderClassMap.containsKey(viewHolderClass)) {
            mHolderClassMap.put(viewHolderClass, mTypeInt.intValue());
            RecyclerViewHolderAdapter holderAdapter = new RecyclerViewHolderAdapter<>(mTypeInt.intValue(), data.getHolderClass());
            mHolderMap.put(mTypeInt.intValue(), holderAdapter);
        }
    }

    /**
     * 添加新的 ViewType
     *
     * @param dataList List<RecyclerDataAdapter></br>
     */
    private void addViewTypeList(List<T> dataList) {
        // A null list counts as empty.
        int count = dataList == null ? 0 : dataList.size();
        for (int idx = 0; idx < count; ++idx) {
            T data = dataList.get(idx);
            addViewType(data);
        }
    }

    public BaseRecyclerAdapter() {
        mHolderMap = new HashMap<>();
        mHolderClassMap = new HashMap<>();

        mTypeInt = new AtomicInteger(0);

        mDatas = new ArrayList<>();
    }

    public synchronized void addItem(T data, int index, boolean needNotify) {
        if (data == null) {
            return;
        }
        addViewType(data);
        // index follows List.add rules: it must be from 0 to the current size, otherwise
        // IndexOutOfBoundsException is thrown.
        mDatas.add(index, data);
        if (needNotify) {
            notifyItemInserted(index);
        }
    }

    public synchronized void addItem(T data, int index) {
        addItem(data, index, true);
    }

    public synchronized void addItem(T data) {
        addItem(data, mDatas.size());
    }

    public synchronized void addItems(List<T> datas, int index, boolean needNotify) {
        if (datas == null) {
            return;
        }
        addViewTypeList(datas);
        mDatas.addAll(index, datas);
        if (needNotify) {
            notifyItemRangeInserted(index, datas.size());
        }
    }

    public synchronized void addItems(List<T> data, int index) {
        addItems(data, index, true);
    }

    public synchronized void addItems(List<T> datas) {
        addItems(datas, mDatas.size());
    }

    public synchronized void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public synchronized List<T> getDatas() {
        return mDatas;
    }

    public synchronized T getItem(int index) {
        return mDatas.get(index);
    }

    @Override
    public synchronized int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        T t = mDatas.get(position);
        // Unboxes the stored type, so an item whose holder class was never registered ends in a
        // NullPointerException here.
        return mHolderClassMap.get(t.getHolderClass().getName());
    }

    /**
     * Matches with the item's isEqual, whereas remove(T) finds its target with equals through
     * indexOf.
     */
    public synchronized int indexItem(T data) {
        int count = mDatas.size();
        for (int idx = 0; idx < count; ++idx) {
            T item = getItem(idx);
            if (item.isEqual(data)) {
                return idx;
            }
        }
        return -1;
    }

    public synchronized void keepLast() {
        int size = mDatas.size();
        if (size > 1) {
            // Keeps only the last item, as a sublist view of the old list; five items leave just
            // the fifth. The full refresh is sent even when nothing was dropped.
            mDatas = mDatas.subList(size - 1, size);
        }
        notifyDataSetChanged();
    }

    public synchronized void remove(T data) {
        int idx = mDatas.indexOf(data);
        if (idx != -1) {
            mDatas.remove(idx);
            notifyItemRemoved(idx);
        }
    }

    public synchronized void remove(int index) {
        remove(index, true);
    }

    public synchronized void remove(int index, boolean needNotify) {
        mDatas.remove(index);

        if (needNotify) {
            notifyItemRemoved(index);
        }
    }

    public synchronized void removeRange(int index, int size) {
        removeRange(index, size, true);
    }

    public synchronized void removeRange(int index, int size, boolean needNotify) {
        // Clearing the sublist removes size items starting at index; index 2 and size 3 remove
        // positions 2, 3 and 4.
        mDatas.subList(index, index + size).clear();
        if (needNotify) {
            notifyItemRangeRemoved(index, size);
        }
    }

    public void setDataList(List<T> datas, boolean notify) {
        mDatas.clear();
        // Types are registered before the items are added, and a null list just leaves the adapter
        // empty.
        addViewTypeList(datas);
        if (null != datas) {
            mDatas.addAll(datas);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Runs type registration over the current list; classes that are already known add nothing but
     * still advance the counter.
     */
    public void updateDataViewType() {
        addViewTypeList(mDatas);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolderAdapter.Holder holder, int position) {
        T t = getItem(position);
        holder.bind(position, t, getItemCount());
    }

    @Override
    public final RecyclerViewHolderAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolderAdapter holderAdapter = mHolderMap.get(viewType);
        if (holderAdapter == null) {
            // Returns null when no holder adapter is registered for the type.
            return null;
        }
        return holderAdapter.createViewHolder(parent);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerViewHolderAdapter.Holder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            int position = holder.getLayoutPosition();
            T item = mDatas.get(position);

            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // In a staggered grid, load-more items span every column, while other items keep their
            // own span setting.
            if (item instanceof LoadMoreDataAdapter) {
                p.setFullSpan(true);
            }
        }
    }
}
