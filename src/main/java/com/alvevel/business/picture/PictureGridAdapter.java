/*
 * Adapts a list of MediaScanTask.MediaBucket entries to item views. Each row is a BucketItemView
 * bound with the current selection limit and selectable flag. setItems and setLimit swap state and
 * call notifyDataSetChanged so visible rows rebind with the new values.
 */
package com.alvevel.business.picture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvalia.account.ThumbnailLoader;

import java.util.ArrayList;

class PictureGridAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList items;
    private final ThumbnailLoader user;
    private int limit;
    private final boolean selectable;

    public PictureGridAdapter(Context context, ArrayList buckets, ThumbnailLoader user, int count, boolean bSelectable) {
        this.context = context;
        this.items = buckets;
        this.user = user;
        this.limit = count;
        this.selectable = bSelectable;
    }

    public void setItems(ArrayList buckets) {
        this.items = buckets;
        this.notifyDataSetChanged();
    }

    public void setLimit(int limit) {
        this.limit = limit;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of failing.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids carry no meaning.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast straight to BucketItemView, so convert views must come from this
        // adapter. A new view shares the adapter's ThumbnailLoader.
        BucketItemView view = convertView != null ? (BucketItemView) convertView : new BucketItemView(this.context, this.user);
        view.bind((MediaScanTask.MediaBucket) this.getItem(position), this.limit, this.selectable);
        return view;
    }
}
