/*
 * RecyclerView adapter over a list of item binders, where each binder's view class decides the
 * view type. Every insert path first registers the binder, mapping its view class name to an
 * integer id and a ViewHolderFactory. getItemViewType maps back through that name,
 * onCreateViewHolder builds the view through the factory, and onBindViewHolder hands the item to
 * the holder, which calls bindView. Mutators either notify RecyclerView themselves or leave it to
 * the caller when notify or mustUpdateData is false.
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

public class MultiTypeAdapter<T extends ItemBinder> extends RecyclerView.Adapter<ViewHolderFactory.ItemHolder> {
    private HashMap<Integer, ViewHolderFactory> viewTypeFactories = new HashMap<>();
    /**
     * Keyed by view class name, so binders sharing a view class share one id and one factory; the
     * binder's own viewType is not consulted here.
     */
    private HashMap<String, Integer> typeIdsByName = new HashMap<>();
    private AtomicInteger typeIdCounter = new AtomicInteger(0);
    private List<T> items = new ArrayList<>();

    private void registerType(ItemBinder type) {
        // The counter advances on every call, even for an already known class, so ids skip:
        // registering A, A, B gives A id 1 and B id 3.
        typeIdCounter.incrementAndGet();
        type.adapter = this;
        String className = type.getViewClass().getName();
        if (!typeIdsByName.containsKey(className)) {
            typeIdsByName.put(className, typeIdCounter.intValue());
            viewTypeFactories.put(typeIdCounter.intValue(),
                    new ViewHolderFactory(typeIdCounter.intValue(), type.getViewClass()));
        }
    }

    private void registerTypes(List<T> item) {
        int count = item != null ? item.size() : 0;

        for (int i = 0; i < count; i++) {
            T binder = item.get(i);
            registerType(binder);
        }
    }

    public synchronized void addItem(T item) {
        addItemAt(item, items.size());
    }

    public synchronized void addItemAt(T item, int position) {
        insertItem(item, position, true);
    }

    /**
     * position must lie from 0 to the current size; a null item is ignored without notification.
     */
    public synchronized void insertItem(T item, int position, boolean notify) {
        if (null == item) {
            return;
        }
        registerType(item);
        items.add(position, item);
        if (notify) {
            notifyItemInserted(position);
        }
    }

    public synchronized void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public synchronized void addItems(List<T> item) {
        addItemsAt(item, items.size());
    }

    public synchronized void addItemsAt(List<T> item, int position) {
        insertItems(item, position, true);
    }

    public synchronized void insertItems(List<T> item, int position, boolean notify) {
        if (null == item) {
            return;
        }
        registerTypes(item);
        items.addAll(position, item);
        if (notify) {
            notifyItemRangeInserted(position, item.size());
        }
    }

    @Override
    public synchronized int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        // Each insert path registers the view class before storing the item, so this lookup finds
        // an id for every stored item.
        return typeIdsByName.get(item.getViewClass().getName());
    }

    public synchronized List<T> getItems() {
        return items;
    }

    public synchronized T getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolderFactory.ItemHolder holder, int position) {
        holder.bind(position, getItem(position), getItemCount());
    }

    @Override
    public final ViewHolderFactory.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolderFactory factory = viewTypeFactories.get(viewType);
        if (null == factory) {
            // Returns null for a view type id that was never registered here.
            return null;
        }

        return factory.createHolder(parent);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolderFactory.ItemHolder holder) {
        super.onViewAttachedToWindow(holder);

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            // The holder's layout position selects its binder in the list.
            int position = holder.getLayoutPosition();
            T binder = items.get(position);
            // The loading-more footer spans all columns
            if (binder instanceof LoadingMoreItem) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    public synchronized void keepLastItem() {
        int count = items.size();
        if (count > 1) {
            // Keeps only the final item, e.g. five items leave just the one at index 4; with zero
            // or one item the list is unchanged but still refreshed.
            items = items.subList(count - 1, count);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list, and a null list just clears it; types are registered before the
     * items are copied in.
     */
    public void setItems(List<T> items, boolean mustUpdateData) {
        this.items.clear();
        registerTypes(items);
        if (null != items) {
            this.items.addAll(items);
        }
        if (mustUpdateData) {
            notifyDataSetChanged();
        }
    }
}
