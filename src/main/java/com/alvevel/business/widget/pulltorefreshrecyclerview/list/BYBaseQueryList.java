/*
 * Keeps a paged list of items fetched by POSTing JSON to a subclass-supplied URL. refresh loads
 * the first page at offset 0, and queryMore sends the offset returned by the previous response. On
 * success, handleQuerySuccResult clears the items for a first-page load, reads the offset and more
 * flag from either the data or its "ent" object, parses each entry of "items" (or "list") through
 * parseItem, then fires the list-update listeners. Query-finish listeners fire after both success
 * and error handling. mQueryTask marks a request in flight: refresh and queryMore cancel a pending
 * query of the other kind and drop a repeat of their own kind.
 */
package com.alvevel.business.widget.pulltorefreshrecyclerview.list;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.PostTask;

import app.util.Logger2;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BYBaseQueryList<T> implements IList<T> {
    private static final String ITEMS = "items";
    private static final String MORE = "more";
    private static final String OFFSET = "offset";
    private static final String ENT = "ent";
    private static final String EXT = "ext";

    /**
     * Items in response order across pages; a first-page success replaces them and a load-more
     * success appends to them.
     */
    protected final ArrayList<T> mItems = new ArrayList<>();

    /**
     * True while the current or last query is a load-more; it decides the offset sent, whether
     * items are cleared, and the isFirstPage value reported to listeners.
     */
    private boolean mIsQueryMore;

    /**
     * Non-null only while a request is in flight; refresh and queryMore use it as a busy flag.
     */
    protected HttpTask mQueryTask;

    /**
     * Offset from the latest successful response, sent back as the next load-more offset; reset to
     * 0 by clear.
     */
    protected long mRespOffset;

    private boolean mRespHasMore;
    private final HashSet<OnQueryFinishListener> mOnQueryFinishListeners = new HashSet<>();
    private final HashSet<OnClearListener> mOnClearListeners = new HashSet<>();
    private final HashSet<IList.OnListUpdateListener> onListUpdateListeners = new HashSet<>();

    /**
     * Called after every successful parse and on clear, so views re-read itemCount and itemAt.
     */
    private void notifyListUpdate() {
        for (OnListUpdateListener onListUpdateListener : onListUpdateListeners) {
            onListUpdateListener.onListUpdate();
        }
    }

    /**
     * Subclasses may override this to filter or transform items; by default each parsed item is
     * appended.
     */
    protected void addToList(T item) {
        mItems.add(item);
    }

    protected abstract HttpEngine getHttpEngine();

    protected abstract String getQueryUrl();

    protected abstract T parseItem(JSONObject jsonObject);

    protected abstract void fillXCHeaderInfo(JSONObject json);

    @Override
    public void cancelQuery() {
        if (mQueryTask != null) {
            mQueryTask.cancel();
            mQueryTask = null;
        }
    }

    /**
     * Paging state and items are reset before any listener runs, so listeners already see
     * itemCount 0 and hasMore false.
     */
    public void clear() {
        mIsQueryMore = false;
        mRespOffset = 0;
        mRespHasMore = false;
        mItems.clear();

        cancelQuery();

        notifyListUpdate();
        // Iterates over a copy so a listener may register or unregister during the callback.
        ArrayList<OnClearListener> listeners = new ArrayList<>(mOnClearListeners);
        for (OnClearListener listener : listeners) {
            listener.onQueryListClear();
        }
    }

    /**
     * The header is filled first, then the offset; a JSONException from fillQueryBody is only
     * printed, so the request is still sent.
     */
    protected void doQuery() {
        JSONObject thisPostJson = new JSONObject();
        fillXCHeaderInfo(thisPostJson);

        try {
            fillQueryBody(thisPostJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mQueryTask = new PostTask(getQueryUrl(), getHttpEngine(), thisPostJson, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // Cleared before handling the result so finish listeners can start a new refresh
                // or queryMore at once.
                mQueryTask = null;

                if (task.m_result._succ) {
                    handleQuerySuccResult(task.m_result._data);
                } else {
                    handleQueryErrorResult(task.m_result.errMsg());
                }
                // Runs after the items were updated or the error was handled, for both outcomes.
                notifyQueryFinish(task.m_result._succ, task.m_result.errMsg());
            }
        });
        mQueryTask.execute();
    }

    protected void fillQueryBody(JSONObject body) throws JSONException {
        // For example, after a response with offset 20, queryMore sends 20 while refresh sends 0.
        body.put(OFFSET, mIsQueryMore ? getQueryMoreOffset() : 0);
    }

    protected long getQueryMoreOffset() {
        return mRespOffset;
    }

    protected abstract void handleQueryErrorResult(String errMsg);

    protected void parseNotItemEntityBeforeItems(JSONObject entJson) {

    }

    protected void parseExtension(JSONObject extJson) {

    }

    /**
     * The extension block is always read from the top-level data, before any items are cleared.
     */
    protected void handleQuerySuccResult(JSONObject data) {
        if (data.has(EXT)) {
            parseExtension(data.optJSONObject(EXT));
        }

        // A first page replaces the list, while a load-more appends to it.
        if (!mIsQueryMore) {
            mItems.clear();
        }

        // When "ent" is present, the paging fields and items are read from inside it; otherwise
        // they are read from the data itself.
        if (data.has(ENT)) {
            JSONObject entJson = data.optJSONObject(ENT);
            parseNotItemEntityBeforeItems(entJson);
            data = entJson;
        } else {
            parseNotItemEntityBeforeItems(data);
        }
        // optLong yields 0 when the key is absent.
        mRespOffset = data.optLong(OFFSET);
        // Accepts a numeric or boolean flag: "more":1 and "more":true both give true, while
        // "more":0 gives false.
        mRespHasMore = data.optInt(MORE) == 1 || data.optBoolean(MORE);
        Logger2.info("more = " + mRespHasMore);

        JSONArray list;
        // "items" is preferred over "list"; if neither holds an array, no items are added but
        // listeners are still notified.
        if (data.has(ITEMS)) {
            list = data.optJSONArray(ITEMS);
        } else {
            list = data.optJSONArray("list");
        }
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject itemJson = list.optJSONObject(i);

                // Non-object entries and items for which parseItem returns null are skipped, so
                // itemCount can be lower than the array length.
                if (itemJson != null) {
                    T item = parseItem(itemJson);

                    if (item != null) {
                        addToList(item);
                    }
                }
            }
        }

        notifyListUpdate();
    }

    @Override
    public boolean hasMore() {
        return mRespHasMore;
    }

    protected boolean isQueryMore() {
        return mIsQueryMore;
    }

    @Override
    public T itemAt(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < mItems.size()) {
            return mItems.get(index);
        }
        return null;
    }

    @Override
    public int itemCount() {
        return mItems.size();
    }

    protected void notifyQueryFinish(boolean succ, String errMsg) {
        ArrayList<OnQueryFinishListener> listeners = new ArrayList<>(mOnQueryFinishListeners);
        // Read at finish time; mIsQueryMore changes only when a new query starts, so it still
        // describes this query.
        boolean isFirstPage = !mIsQueryMore;
        for (OnQueryFinishListener listener : listeners) {
            listener.onQueryFinish(succ, isFirstPage, errMsg);
        }
    }

    @Override
    public void queryMore() {
        // A pending refresh is cancelled in favour of the load-more; a pending load-more keeps
        // running and this call does nothing.
        if (mQueryTask != null) {
            if (!mIsQueryMore) {
                cancelQuery();
            }
        }

        if (mQueryTask == null) {
            mIsQueryMore = true;
            doQuery();
        }
    }

    @Override
    public void refresh() {
        // The mirror of queryMore: a pending load-more is cancelled, while a pending refresh is
        // kept and this call does nothing.
        if (mQueryTask != null) {
            if (mIsQueryMore) {
                cancelQuery();
            }
        }

        if (mQueryTask == null) {
            mIsQueryMore = false;
            doQuery();
        }
    }

    @Override
    public void registerOnClearListener(OnClearListener listener) {
        // Listeners are kept in HashSets, so registering the same listener twice has no effect.
        mOnClearListeners.add(listener);
    }


    @Override
    public void registerOnListUpdateListener(OnListUpdateListener listener) {
        onListUpdateListeners.add(listener);
    }

    @Override
    public void registerOnQueryFinishListener(OnQueryFinishListener listener) {
        mOnQueryFinishListeners.add(listener);
    }

    @Override
    public void unregisterOnClearListener(OnClearListener listener) {
        mOnClearListeners.remove(listener);
    }


    @Override
    public void unregisterOnListUpdateListener(OnListUpdateListener listener) {
        onListUpdateListeners.remove(listener);
    }

    @Override
    public void unregisterOnQueryFinishedListener(OnQueryFinishListener listener) {
        mOnQueryFinishListeners.remove(listener);
    }
}
