/*
 * A generic RecyclerView adapter that holds a list and leaves the layout choice and the binding to
 * subclasses. onCreateViewHolder inflates getLayoutId(viewType), and onBindViewHolder passes the
 * item at that position to convert. Its VH caches child views by id.
 */
package com.alvevel.reading.overseas.app.personalization.widget;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

abstract public class QuickAdapter<T> extends RecyclerView.Adapter<QuickAdapter.VH> {
    protected List<T> mData;

    public QuickAdapter(List<T> data){
        mData = data;
    }

    public T getData(int pos){ return mData.get(pos); }
    public List<T> getDataSet(){
        return mData;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Replaces the list reference and redraws everything.
     */
    public void setData(List<T> data){
        mData = data;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(VH vh, int pos){
        convert(vh,mData.get(pos),pos);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType){
        return VH.get(parent,getLayoutId(viewType));
    }

    public abstract int getLayoutId(int type);

    public abstract void convert(VH vh,T data,int pos);

    public static class VH extends RecyclerView.ViewHolder{
        private View mConvertView;
        private SparseArray<View> mViews;

        private VH(View view){
            super(view);
            mConvertView = view;
            mViews = new SparseArray<>();
        }

        public static VH get(ViewGroup parent, int layoutId){
            // attachToRoot is false because RecyclerView adds the view itself, and the parent is
            // still passed so the layout params resolve.
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new VH(v);
        }

        /**
         * The first lookup for an id runs findViewById, and later lookups come from the
         * SparseArray; the cast is unchecked, so a wrong type fails where the result is used.
         */
        public <T extends View> T getView(int viewId){
            View view = mViews.get(viewId);
            if(view == null){
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId,view);
            }

            return (T) view;
        }
    }
}
