/*
 * Base for RecyclerView adapters that also act as a refresh header and can be cleared; subclasses
 * supply the header wiring.
 */
package com.alvevel.business.widget.pulltorefreshrecyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ui.Clearable;

import com.alvevel.business.widget.pulltorefreshrecyclerview.contract.RefreshView;

public abstract class RefreshRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RefreshView.RefreshHeader, Clearable {
    public abstract void setHeader(RefreshView.RefreshHeader header);


    /**
     * Redeclared abstract, so every concrete subclass must implement clear itself.
     */
    @Override
    public abstract void clear();
}
