/*
 * Adds checkbox-style selection to QuickAdapter. Binding tags each row with its item and makes the
 * adapter the row's click listener. A click then flips the items' checked flags, updates
 * mCheckedList, reports the new count and redraws. Subclasses choose single or multiple choice and
 * draw each state.
 */
package com.alvevel.reading.overseas.app.personalization.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckableAdapter<T extends CheckableAdapter.ICheckableBean>
        extends QuickAdapter<T> implements View.OnClickListener{

    /**
     * The current selection, kept in step with the item flags by onItemClicked and setData;
     * setCheckedData replaces this list outright.
     */
    private List<T> mCheckedList = new ArrayList<>();
    private OnCheckedNumChangeListener mOnCheckedNumChangeListener;

    public CheckableAdapter(List<T> mData) {
        super(mData);
    }

    public List<T> getCheckedList() {
        return mCheckedList;
    }

    @Override
    public void onClick(View v) {
        // The tag is set in convert, and views tagged with anything else are ignored.
        Object tag = v.getTag();
        if (tag instanceof ICheckableBean){
            onItemClicked((T)v.getTag());
        }
    }

    public void onItemClicked(T item) {
        // Single choice clears every flag, then checks the clicked item, so clicking a checked
        // item leaves it checked; with A checked, clicking B gives the list [B].
        if (isSingleChoice()) {
            for (T data : mData) {
                if (data.getChecked()) {
                    data.setChecked(false);
                }
            }

            item.setChecked(true);
            mCheckedList.clear();
            mCheckedList.add(item);
        } else {
            // Multiple choice toggles the item: clicking an unchecked B adds it to the list, and
            // clicking it again removes it.
            boolean checked = item.getChecked();
            item.setChecked(!checked);
            if (item.getChecked()) {
                mCheckedList.add(item);
            } else {
                mCheckedList.remove(item);
            }
        }

        if (mOnCheckedNumChangeListener != null) {
            mOnCheckedNumChangeListener.onCheckedChanged(mCheckedList.size());
        }
        // A full refresh runs convert on every visible row so that items unchecked elsewhere are
        // redrawn too.
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object, so later clicks change that list; null becomes a new empty
     * list.
     */
    public void setCheckedData(List<T> data) {
        if (data == null) {
            mCheckedList = new ArrayList<>();
        } else {
            mCheckedList = data;
        }

        if (mOnCheckedNumChangeListener != null) {
            mOnCheckedNumChangeListener.onCheckedChanged(mCheckedList.size());
        }
    }

    /**
     * Rebuilds the selection from the flags already set on the new items.
     */
    public void setData(List<T> data) {
        super.setData(data);
        mCheckedList.clear();

        for (T d : mData) {
            if (d.getChecked()) {
                mCheckedList.add(d);
            }
        }

        if (mOnCheckedNumChangeListener != null) {
            mOnCheckedNumChangeListener.onCheckedChanged(mCheckedList.size());
        }
    }

    public void setOnCheckedNumChangeListener(OnCheckedNumChangeListener listener) {
        this.mOnCheckedNumChangeListener = listener;
    }

    @Override
    public void convert(VH vh, T data, int pos) {
        // The tag lets onClick find the item without knowing its position.
        vh.itemView.setTag(data);
        vh.itemView.setOnClickListener(this);
        if (data.getChecked()) {
            onItemChecked(vh, data);
        } else {
            onItemUnChecked(vh, data);
        }
    }

    public abstract boolean isSingleChoice();

    public abstract void onItemChecked(VH vh, T data);

    public abstract void onItemUnChecked(VH vh, T data);


    public interface OnCheckedNumChangeListener {
        void onCheckedChanged(int num);
    }

    public interface ICheckableBean {
        void setChecked(boolean checked);
        boolean getChecked();
    }
}
