/*
 * Process-wide holder for one album video query at a time, so an album can be paged from outside
 * any single screen. startQuery replaces any running query. refresh and loadMore each register a
 * finish listener and start a request. The loading flag blocks a second request until the running
 * one reports back. getItems returns a new list holding the loaded items, never the query's own
 * list.
 */
package com.alvevel.cartoon.video;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import base.core.data.query.DataQuery;

public class RecommendManager {
    private OffsetAlbumQuery query;
    private boolean loading;

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily, and the JVM's class-initialisation rules make that thread-safe.
     */
    private static class SingletonHolder {
        private static final RecommendManager INSTANCE = new RecommendManager();
    }

    public static RecommendManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * After cancel the query is gone, so getItems returns an empty list and refresh does nothing
     * until startQuery runs again.
     */
    public void cancel() {
        if (query != null) {
            query.cancelQuery();
            query = null;
        }
        loading = false;
    }

    public ArrayList<VideoItem> getItems() {
        if (query == null) {
            return new ArrayList<>();
        }
        return query.getItemsCopy();
    }

    /**
     * The old query is cancelled and loading is reset before the new one is made. Nothing is
     * fetched until refresh or loadMore is called.
     */
    public void startQuery(long albumId, int index) {
        cancel();
        query = new OffsetAlbumQuery(albumId, index);
    }

    public void refresh(final OnLoadFinishListener listener) {
        if (query == null || loading) {
            return;
        }

        query.registerOnQueryFinishListener(new DataQuery.QueryFinishListener() {
            @Override
            public void onQueryFinish(boolean haveNext, boolean forceRefresh, String errInfo) {
                // query is read again at callback time. After cancel it is null and the listener
                // is skipped, but loading is still cleared.
                if (haveNext && query != null && listener != null) {
                    listener.onLoaded(query.hasMore());
                }
                loading = false;
            }
        });
        query.refresh();
        loading = true;
    }

    public void loadMore(final OnDataListener listener) {
        // With no query the listener still gets an answer: an empty list and hasMore false.
        if (query == null) {
            if (listener != null) {
                listener.onData(getItems(), false);
            }
            return;
        }

        if (loading) {
            return;
        }

        query.registerOnQueryFinishListener(new DataQuery.QueryFinishListener() {
            @Override
            public void onQueryFinish(boolean haveNext, boolean forceRefresh, String errInfo) {
                if (haveNext && query != null) {
                    listener.onData(getItems(), query.hasMore());
                }
                loading = false;
            }
        });
        query.queryMore();
        loading = true;
    }

    public interface OnDataListener {
        void onData(ArrayList<VideoItem> items, boolean hasMore);
    }

    public interface OnLoadFinishListener {
        void onLoaded(boolean hasMore);
    }

    /**
     * Album query that adds offset and limit to the request body, both sent as 0.
     */
    private static class OffsetAlbumQuery extends SingleAlbumQuery {
        OffsetAlbumQuery(long albumId, int index) {
            super(albumId, index);
        }

        @Override
        protected void fillQueryBody(JSONObject body) throws JSONException {
            super.fillQueryBody(body);
            body.put("offset", 0);
            body.put("limit", 0);
        }

        /**
         * mItems is the item list inherited from the query base. The copy shares its VideoItem
         * objects.
         */
        public ArrayList<VideoItem> getItemsCopy() {
            ArrayList<VideoItem> list = new ArrayList<>();
            list.addAll(mItems);
            return list;
        }
    }

}
