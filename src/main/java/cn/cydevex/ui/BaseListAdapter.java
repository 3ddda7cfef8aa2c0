/*
 * Adapts a BaseList to an Android list view. The adapter registers itself with the list, and each
 * list update refreshes the view and is passed on to extra listeners added through
 * addListUpdateListener. Views from newView that implement Clearable are remembered. clear()
 * clears those views and unregisters from the list, so it should be called once the adapter is no
 * longer shown.
 */
package cn.cydevex.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydevex.data.list.BaseList;

import java.util.HashSet;

/**
 * Simple Adapter for BaseList, the user just need to implement
 * newView method.
 */
public abstract class BaseListAdapter extends BaseAdapter implements BaseList.OnListUpdateListener, Clearable {
    protected String prefix = "";
    protected String suffix = "";
    protected Context context;
    protected BaseList list;
    /**
     * Each distinct Clearable view stays referenced here until clear(). A recycled view returned
     * again is stored only once.
     */
    private HashSet clearables = new HashSet();
    private final HashSet listeners = new HashSet();

    /**
     * Registering here means the list keeps a reference to this adapter until clear() unregisters
     * it.
     */
    public BaseListAdapter(Context context, BaseList list) {
        this.context = context;
        this.list = list;
       /*
        注册监听器，回调OnListUpdateListener里面的onListUpdate()方法，
        在这个方法里会更新ListView显示 notifyDataSetChanged()和执行 notifyListeners()方法。
         */
        list.registerOnListUpdateListener(this);
    }

    @Override
    public int getCount() {
        return list.itemCount();
    }

    @Override
    public Object getItem(int i) {
        Object item = list.itemAt(i);//获取第i个数据对象
        return item;
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids carry no meaning for this adapter.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView = newView(i, view, viewGroup);//获取第i个item对应的ItemView
        if(itemView instanceof Clearable) {
            clearables.add(itemView);//将Clearable类型的View对象加入容器
        }
        return itemView;
    }

    /**
     * create a new view to fill one item
     *
     * @param convertView if it's not null, this view has been used
     * @param parent      the view group of this view
     */
    protected abstract View newView(int idx, View convertView, ViewGroup parent);

    @Override
    public void onListUpdate() {
        notifyDataSetChanged();//通知ListView更新显示
        notifyListeners();//通知监听器
    }

    private void notifyListeners(){
        // Listeners run in HashSet order, not the order they were added. Adding the same listener
        // twice has no extra effect.
        for (Object obj: listeners) {
            BaseList.OnListUpdateListener listener = ((BaseList.OnListUpdateListener) obj);
            listener.onListUpdate();
        }
    }

    @Override
    public void clear() {
        for (Object clearable :
                clearables) {
            ((Clearable)clearable).clear();
        }
        // Emptied after clearing, so a repeated clear() does not clear the same views again.
        clearables.clear();
        // 释放资源
        list.unregisterOnListUpdateListener(this);
    }

    public void addListUpdateListener(BaseList.OnListUpdateListener onListUpdateListener){
        listeners.add(onListUpdateListener);
    }

    public void removeListUpdateListener(BaseList.OnListUpdateListener onListUpdateListener){
        listeners.remove(onListUpdateListener);
    }

    public void setTexts(String prefix, String suffix){
        this.prefix = prefix;
        this.suffix = suffix;
    }
}
