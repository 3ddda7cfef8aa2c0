package cn.cydevex.ui.widget.queryview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.data.list.IQueryList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;

/** A paged list on screen: refresh from the top, more pages at the end, pull directions follow hasMore. */
@RunWith(RobolectricTestRunner.class)
public class QueryListViewTest {

    /** Pages of three names; the owner decides when a request finishes. */
    static class Pages extends BaseList<String> implements IQueryList {
        final ArrayList<String> items = new ArrayList<>();
        final HashSet<QueryFinishListener> finishListeners = new HashSet<>();
        int refreshes;
        int queries;
        boolean more = true;

        void finish(boolean isRefresh, boolean hasMore) {
            if (isRefresh) {
                items.clear();
            }
            for (int i = 0; i < 3; i++) {
                items.add("item" + items.size());
            }
            more = hasMore;
            notifyListUpdate();
            for (QueryFinishListener l : new ArrayList<>(finishListeners)) {
                l.onQueryFinish(true, isRefresh, null);
            }
        }

        @Override public String itemAt(int i) { return items.get(i); }
        @Override public int itemCount() { return items.size(); }
        @Override public void refresh() { refreshes++; }
        @Override public void queryMore() { queries++; }
        @Override public boolean hasMore() { return more; }
        @Override public void cancelQuery() { }
        @Override public void registerOnQueryFinishListener(QueryFinishListener l) { finishListeners.add(l); }
        @Override public void unregisterOnQueryFinishedListener(QueryFinishListener l) { finishListeners.remove(l); }
        @Override public void registerOnClearListener(ClearListener l) { }
        @Override public void unregisterOnClearListener(ClearListener l) { }
    }

    @Test
    public void refreshShowsThePageAndEndsThePullWhenNoMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QueryListView listView = new QueryListView(activity);
        activity.setContentView(listView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        Pages pages = new Pages();
        listView.bindQuery(pages, new BaseListAdapter(activity, pages) {
            @Override
            protected View newView(int idx, View convertView, ViewGroup parent) {
                TextView view = new TextView(parent.getContext());
                view.setText((String) getItem(idx));
                return view;
            }
        });

        listView.scrollToTopAndRefresh();
        assertTrue(listView.isRefreshing());
        assertEquals(1, pages.refreshes);

        pages.finish(true, false);
        assertFalse(listView.isRefreshing());
        assertEquals(3, listView.getRefreshableView().getAdapter().getCount());
        // No more pages: only pulling down (refresh) stays.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, listView.getMode());
    }
}
