/*
 * Adds checked state to the list adapter. Each item carries its own flag, and the adapter mirrors
 * the checked items in a separate list and reports that list's size to an optional listener.
 * bindItem stores the item as the row's tag, so a click reaches onClick, which toggles the item in
 * single or multi choice mode and redraws all rows.
 */
package com.alvevel.reading.overseas.app.personalization.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckableListAdapter<T extends CheckableListAdapter.Checkable> extends BaseListAdapter<T> implements View.OnClickListener {
    public interface Checkable {
        boolean getChecked();
        void setChecked(boolean checked);
    }

    public interface CountListener {
        void onCountChanged(int num);
    }

    /**
     * setItems and toggleItem keep this in step with the items' flags; setCheckedItems replaces it
     * without touching any flag.
     */
    private List<T> checkedItems = new ArrayList<>();
    private CountListener countListener;

    public CheckableListAdapter(List<T> list) {
        super(list);
    }

    @Override
    public void setItems(List<T> list) {
        super.setItems(list);
        checkedItems.clear();
        // Rebuilt from the new list's flags: items flagged true, false, true leave two entries and
        // report 2.
        for(T item : items) {
            if(item.getChecked()) {
                checkedItems.add(item);
            }
        }
        if(countListener != null) {
            countListener.onCountChanged(checkedItems.size());
        }
    }

    public abstract boolean isSingleChoice();

    public void bindItem(BaseListAdapter.BaseViewHolder viewHolder, T item, int position) {
        viewHolder.itemView.setTag(item);
        viewHolder.itemView.setOnClickListener(this);
        if(item.getChecked()) {
            onBindChecked(viewHolder, item);
        }else {
            onBindUnchecked(viewHolder, item);
        }
    }

    public abstract void onBindChecked(BaseListAdapter.BaseViewHolder viewHolder, T item);
    public abstract void onBindUnchecked(BaseListAdapter.BaseViewHolder viewHolder, T item);

    /**
     * Returns the live list, so a caller's edits change what the adapter counts.
     */
    public List<T> getCheckedItems() {
        return checkedItems;
    }

    public void toggleItem(T item) {
        if(isSingleChoice()) {
            // Unchecks every item and then checks the tapped one, so tapping an already checked
            // item keeps it checked and the count stays 1.
            for(T idi : items) {
                if(idi.getChecked()) {
                    idi.setChecked(false);
                }
            }
            //选中当前项
            item.setChecked(true);
            checkedItems.clear();
            checkedItems.add(item);
        }else {
            item.setChecked(!item.getChecked());
            if(item.getChecked()) {
                checkedItems.add(item);
            }else {
                checkedItems.remove(item);
            }
        }
        if(countListener != null) {
            countListener.onCountChanged(checkedItems.size());
        }
        notifyDataSetChanged();
    }

    public void setCheckedItems(final List<T> items) {
        checkedItems = items == null ? new ArrayList<T>() : items;
        if(countListener != null) {
            countListener.onCountChanged(checkedItems.size());
        }
    }

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public void onClick(View v) {
        if(v.getTag() instanceof Checkable) {
            toggleItem((T) v.getTag());
        }
    }
}
