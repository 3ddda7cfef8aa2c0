/*
 * Binds a paged query of recommended themes to a pull-to-refresh list view. The controller
 * forwards query events to an optional callback. The query list is subclassed inline so that a
 * first-page query, an error and the parsed extension each notify the listener. The constructor
 * registers the controller, binds the adapter and sets bottom padding, and `refresh` starts a
 * first-page load.
 */
package com.obvalia.daltenix.main.controller;

import android.app.Activity;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.util.ListPaddingHelper;
import com.obvalia.daltenix.main.ui.ThemeAdapter;

import app.util.AppContextHolder;

import org.json.JSONObject;

public class ThemeListController implements IQueryList.QueryFinishListener {

    private ThemeListCallback listener;

    private QueryListView listView;

    private Activity activity;

    private RecommendThemeQueryList queryList = new RecommendThemeQueryList() {
        @Override
        protected void doQuery() {
            // Only first-page loads notify `onQueryRefresh`, before the request starts. Loading
            // more pages stays silent.
            if (!isQueryMore() && listener != null) {
                listener.onQueryRefresh();
            }
            super.doQuery();
        }

        @Override
        protected void handleQueryErrorResult(String okString) {
            super.handleQueryErrorResult(okString);
            if (listener != null) {
                listener.onQueryError();
            }
        }

        @Override
        protected void parseExtension(JSONObject ext) {
            super.parseExtension(ext);
            if (listener != null) {
                // The flag tells the listener whether this extension came from a first-page load
                // or from a further page.
                listener.onExtensionParsed(ext, !isQueryMore());
            }
        }
    };

    private ThemeAdapter themeAdapter;

    public interface ThemeListCallback {
        void onQueryRefresh();

        void onQueryError();

        void onExtensionParsed(JSONObject extension, boolean queryRefresh);
    }

    public ThemeListController(Activity activity, QueryListView queryListView) {
        queryList.registerOnQueryFinishListener(this);
        this.listView = queryListView;
        this.activity = activity;
        setupListView();
    }

    private void setupListView() {
        themeAdapter = new ThemeAdapter(activity, queryList);
        listView.bindQuery(queryList, themeAdapter);
        // Bottom padding of 24dp with `clipToPadding` off lets the last rows scroll into the
        // padding. The helper then switches the padding between 24dp when there is no more data
        // and 100dp while loading.
        listView.getRefreshableView().setPadding(0, 0, 0,
                DeviceUtils.dpToPx(24.0F, AppContextHolder.getAppContext()));
        listView.getRefreshableView().setClipToPadding(false);
        new ListPaddingHelper.ListPaddingBuilder(queryList, listView)
                .setNoMoreBottomPadding(DeviceUtils.dpToPx(24.0F, AppContextHolder.getAppContext()))
                .setLoadingBottomPadding(DeviceUtils.dpToPx(100.0F, AppContextHolder.getAppContext()))
                .wrapper();
    }

    /**
     * Left empty, so finishing a query triggers no extra action here.
     */
    @Override
    public void onQueryFinish(boolean success, boolean empty, String msg) {

    }

    public void setListener(ThemeListCallback listener) {
        this.listener = listener;
    }

    public void refresh() {
        queryList.refresh();
    }
}
