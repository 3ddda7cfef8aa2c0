package cn.cydevex.data.list;

/**
 * A list filled page by page from the server: refresh loads the first page, queryMore the next.
 */
public interface IQueryList {

    interface QueryFinishListener {
        /**
         * @param isRefresh true after a refresh, false after a query for more
         */
        void onQueryFinish(boolean succ, boolean isRefresh, String message);
    }

    interface ClearListener {
        void onQueryListClear();
    }

    void refresh();

    void queryMore();

    boolean hasMore();

    void cancelQuery();

    void registerOnQueryFinishListener(QueryFinishListener listener);

    void unregisterOnQueryFinishedListener(QueryFinishListener listener);

    void registerOnClearListener(ClearListener listener);

    void unregisterOnClearListener(ClearListener listener);

    void registerOnListUpdateListener(BaseList.OnListUpdateListener listener);

    void unregisterOnListUpdateListener(BaseList.OnListUpdateListener listener);
}
