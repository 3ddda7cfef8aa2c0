/*
 * Generic RecyclerView adapter over a list of items, where subclasses choose a layout per view
 * type and bind each item. Creating a holder inflates that layout against the parent without
 * attaching it, and binding hands the item at the position to bindItem. The holder caches child
 * views by id.
 */
package recycler;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseListAdapter.ItemHolder> {
    protected List<T> dataSet;

    public BaseListAdapter(List<T> dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        bindItem(holder, dataSet.get(position), position);
    }

    public abstract void bindItem(ItemHolder holder, T item, int position);

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return ItemHolder.create(viewGroup, getLayoutId(i));
    }

    public abstract int getLayoutId(int i);

    public List<T> getDataSet() {
        return dataSet;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before setData supplies items.
        return dataSet == null ? 0 : dataSet.size();
    }

    public void setData(List<T> data) {
        this.dataSet = data;
        // Every visible item is rebound, because no finer change is reported.
        notifyDataSetChanged();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        // Child views already looked up, keyed by view id
        private SparseArray viewCache;

        private ItemHolder(View itemView) {
            super(itemView);
            this.viewCache = new SparseArray();
        }

        public static ItemHolder create(ViewGroup parent, int layoutId) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        /**
         * The first successful lookup of an id searches the item view and is stored. A child that
         * is not found is stored as null, so it is searched again on each call.
         */
        public View getView(int id) {
            View view = (View) viewCache.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                viewCache.put(id, view);
            }
            return view;
        }

    }
}
