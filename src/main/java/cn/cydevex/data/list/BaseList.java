package cn.cydevex.data.list;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A list of items that tells its listeners when its content changed.
 */
public abstract class BaseList<T> {

    public interface OnListUpdateListener {
        void onListUpdate();
    }

    private final HashSet<OnListUpdateListener> mOnListUpdateListeners = new HashSet<OnListUpdateListener>();

    public abstract T itemAt(int i);

    public abstract int itemCount();

    public void registerOnListUpdateListener(OnListUpdateListener listener) {
        mOnListUpdateListeners.add(listener);
    }

    public void unregisterOnListUpdateListener(OnListUpdateListener listener) {
        mOnListUpdateListeners.remove(listener);
    }

    public void notifyListUpdate() {
        // Iterating a copy lets listeners unregister inside the callback.
        ArrayList<OnListUpdateListener> listeners = new ArrayList<OnListUpdateListener>(mOnListUpdateListeners);
        for (OnListUpdateListener listener : listeners) {
            listener.onListUpdate();
        }
    }
}
