/*
 * Connects a paged ThemeQuery to a QueryListView through a ThemeListAdapter and a ListHelper, and
 * forwards query progress to an optional Callback. The anonymous ThemeQuery subclass hooks three
 * points of each request: onStart before a first-page query, onError on an error result, and
 * onSuccess with the parsed extension object. refresh() restarts from the first page. setCallback
 * may be called at any time, because every hook checks for a null callback.
 */
package com.obvalia.daltenix.main.section;

import android.app.Activity;
import android.widget.ListView;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.business.util.list.ListHelper;
import com.obvalia.daltenix.main.ui.ThemeListAdapter;
import com.obvalia.utils.AppContext;

import lib.core.data.query.DataQuery;
import lib.base.util.DisplayUtil;

import org.json.JSONObject;

public class BookListController implements DataQuery.QueryFinishListener{
    private Activity activity;
    private ThemeQuery queryTask = new ThemeQuery() {
        @Override
        protected void doQuery() {
            // Only a first-page load, not a query-more page, triggers onStart.
            if (!isQueryMore() && callback != null) {
                callback.onStart();
            }
            super.doQuery();
        }

        @Override
        protected void handleQueryErrorResult(String errorResult) {
            super.handleQueryErrorResult(errorResult);
            if (callback != null) {
                callback.onError();
            }
        }

        @Override
        protected void parseExtension(JSONObject extension) {
            super.parseExtension(extension);
            if (callback != null) {
                // firstPage is true when this response is not a query-more page, so the receiver
                // can tell a reload from an appended page.
                callback.onSuccess(extension, !isQueryMore());
            }
        }
    };
    private QueryListView listView;
    private ThemeListAdapter levelAdapter;
    private Callback callback;

    public BookListController(Activity activity, QueryListView listView){
        // The controller registers itself as a finish listener, but its onQueryFinish is empty, so
        // results reach callers only through the Callback hooks.
        queryTask.registerOnQueryFinishListener(this);
        this.listView = listView;
        this.activity = activity;
        setupList();
    }

    private void setupList() {
        levelAdapter = new ThemeListAdapter(activity, queryTask);
        listView.bindQuery(queryTask, levelAdapter);
        ((ListView)listView.getRefreshableView()).setPadding(0, 0, 0, DisplayUtil.dpToPx(24.0F, AppContext.getContext()));
        ((ListView)listView.getRefreshableView()).setClipToPadding(false);
        // The 24 dp bottom padding above, with clipToPadding off, lets the last rows scroll into
        // the padding area. The helper gets the same 24 dp as its bottom offset and a 100 dp show
        // threshold.
        ListHelper helper = new ListHelper(queryTask, listView);
        helper.setBottomOffset(DisplayUtil.dpToPx(24.0F, AppContext.getContext()));
        helper.setShowThreshold(DisplayUtil.dpToPx(100.0F, AppContext.getContext()));
        helper.attach();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void refresh() {
        queryTask.refresh();
    }

    @Override
    public void onQueryFinish(boolean success, boolean hasMore, String errorMsg) {

    }

    public interface Callback {
        public void onSuccess(JSONObject extension, boolean firstPage);
        public void onError();
        public void onStart();
    }
}
