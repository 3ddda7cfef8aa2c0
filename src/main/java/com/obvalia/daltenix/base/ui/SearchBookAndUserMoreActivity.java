/*
 * Shows the full, paged result list for one search type, books for type 0 and users otherwise,
 * through a QueryListView bound to either a DalteNixSearchList or a UserSearchList and its
 * adapter. initData reads the type and starting word from the intent; initViews builds only that
 * type's query and adapter, binds and refreshes it, and registerListeners then attaches this
 * activity as its finish listener. Typing cancels the current query and debounces a new search by
 * 200 ms, giving the word to both adapter and query. onQueryFinish shows the empty view by item
 * count and notifies the adapter.
 */
package com.obvalia.daltenix.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppContextHolder;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DeviceUtils;
import lib.base.util.DisplayUtil;

import com.alvevel.business.app.BaseActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.perusal.controller.DalteNixSearchList;
import com.obvalia.daltenix.perusal.controller.UserSearchList;

import res.R;
import router.Router;

import java.util.HashMap;
import java.util.Map;

public class SearchBookAndUserMoreActivity extends BaseActivity
        implements IQueryList.QueryFinishListener {

    /**
     * Computed once when the class loads, from the app context: screen height minus 150 dp in
     * pixels.
     */
    private static final int listHeight = DisplayUtil.getScreenHeight(AppContextHolder.getAppContext())
            - DeviceUtils.dpToPx(150.0f, AppContextHolder.getAppContext());

    private QueryListView resultList;

    private UserSearchAdapter userAdapter;

    private SearchBookAdapter bookAdapter;

    /**
     * Only the pair matching searchType is created and the other stays null, so each use is
     * branched on isBookSearch.
     */
    private UserSearchList userQuery;
    private DalteNixSearchList bookQuery;

    private EditText searchEdit;
    private TextView cancelButton, emptyView;
    private ImageView clearButton;

    private final Handler handler = new Handler();
    private Runnable searchRunnable;
    /**
     * Never null after initData, which turns a missing extra into "".
     */
    private String keyword;
    /**
     * 0 means books; any other value means users.
     */
    private int searchType;

    /**
     * Type 0 routes to the book list and any other value to the user list. If no Activity can be
     * found from the context, nothing opens. The word goes into the path through String.format
     * after URI encoding, so null becomes the text "null".
     */
    public static void routeToMore(Context context, int type, String searchWord){
        Activity activity = ActivityUtil.findActivity(context);
        if(null == activity){
            return;
        }

        if(0 == type){
            // Uri.encode keeps spaces and '&' in the word from breaking the query string, so "a b"
            // becomes "a%20b".
            Router.getInstance().open(activity, String.format("/daltenix/search/book/more?search_word=%s", Uri.encode(searchWord)));
        } else {
            Router.getInstance().open(activity, String.format("/daltenix/search/user/more?search_word=%s", Uri.encode(searchWord)));
        }
    }

    /**
     * Opens with explicit extras instead of the router; a null word becomes an empty keyword in
     * initData.
     */
    public static void openBookSearch(Activity activity, String searchWord) {
        Intent searchIntent = new Intent(activity, SearchBookAndUserMoreActivity.class);
        searchIntent.putExtra("com.alvevel.reading.search_type", 0);
        searchIntent.putExtra("com.alvevel.reading.search_word", searchWord);
        activity.startActivity(searchIntent);
    }

    public static void openUserSearch(Activity activity, String searchWord) {
        Intent searchIntent = new Intent(activity, SearchBookAndUserMoreActivity.class);
        searchIntent.putExtra("com.alvevel.reading.search_type", 1);
        searchIntent.putExtra("com.alvevel.reading.search_word", searchWord);
        activity.startActivity(searchIntent);
    }

    @Override
    public void finish() {
        // Set after super.finish so every exit through finish, cancel and back alike, uses the
        // same closing animation.
        super.finish();
        overridePendingTransition(R.anim.search_enter, R.anim.search_exit);
    }

    private boolean isBookSearch() {
        return 0 == searchType;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_book_and_user_more;
    }

    @Override
    protected void getViews() {
        searchEdit = findViewById(R.id.searchEdit);
        resultList = findViewById(R.id.resultList);
        cancelButton = findViewById(R.id.cancelButton);
        emptyView = findViewById(R.id.emptyView);
        clearButton = findViewById(R.id.clearButton);
    }

    @Override
    protected boolean initData() {
        // A missing type defaults to 0, the book list.
        searchType = getIntent().getIntExtra("com.alvevel.reading.search_type", 0);
        keyword = getIntent().getStringExtra("com.alvevel.reading.search_word");
        if (keyword == null) {
            keyword = "";
        }
        overridePendingTransition(R.anim.search_enter, R.anim.search_open_exit);
        return true;
    }

    @Override
    protected void initViews() {

        if (isBookSearch()) {
            // The query is bound to the list before its first refresh, so the list is attached
            // when the first load starts.
            bookQuery = new DalteNixSearchList(keyword);
            bookAdapter = new SearchBookAdapter(this, bookQuery);
            bookAdapter.setKeyword(keyword);
            resultList.bindQuery(bookQuery, bookAdapter);
            bookQuery.refresh();
        } else {
            userQuery = new UserSearchList(keyword);
            userAdapter = new UserSearchAdapter(this, userQuery);
            userAdapter.setKeyword(keyword);
            resultList.bindQuery(userQuery, userAdapter);
            userQuery.refresh();
        }
        resultList.disablePullFromStart();
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                // Adapter and query receive the same keyword so the highlighted word matches the
                // rows fetched; only book searches report the typed word as an analytics event.
                if (!TextUtils.isEmpty(keyword.trim())) {
                    if (isBookSearch()) {
                        Map<String, String> hashMap = new HashMap<>(1);

                        hashMap.put("searchKeywords", keyword);
                        UMAnalyticsHelper.reportEvent(SearchBookAndUserMoreActivity.this, "Search_Book", "输入文字", hashMap);

                        bookAdapter.setKeyword(keyword);
                        bookQuery.setKeyword(keyword);
                        bookQuery.refresh();
                    } else {
                        userAdapter.setKeyword(keyword);
                        userQuery.setKeyword(keyword);
                        userQuery.refresh();
                    }
                }
            }
        };

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling the running query and the queued runnable first leaves only the
                // latest text able to trigger a refresh.
                if (isBookSearch()) {
                    bookQuery.cancelQuery();
                } else {
                    userQuery.cancelQuery();
                }
                handler.removeCallbacks(searchRunnable);
                if (!TextUtils.isEmpty(s)) {
                    keyword = s.toString();
                    handler.postDelayed(searchRunnable, 200);
                } else {
                    // Clearing empties the current query and hides the empty view, while keyword
                    // keeps its last non-empty value.
                    if (isBookSearch()) {
                        bookQuery.clear();
                    } else {
                        userQuery.clear();
                    }
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> searchKeywords = new HashMap<>(1);
                // Reports the text in the box, which can differ from keyword after the box was
                // cleared.
                searchKeywords.put("searchKeywords", searchEdit.getText().toString());
                UMAnalyticsHelper.reportEvent(SearchBookAndUserMoreActivity.this, "Search_Book", "点击取消", searchKeywords);
                finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the watcher, which runs its empty branch and clears the query.
                searchEdit.setText("");
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard; returning true consumes it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    DeviceUtils.hideKeyboard(SearchBookAndUserMoreActivity.this);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onQueryFinish(boolean success, boolean loadingMore, String info) {
        if (isBookSearch()) {
            if (bookQuery.itemCount() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                if (searchEdit != null) {
                    Map<String, String> hashMap = new HashMap<>(1);
                    hashMap.put("searchKeywords", searchEdit.getText().toString());
                    UMAnalyticsHelper.reportEvent(this, "Search_Book", "无搜索结果", hashMap);
                }
            }
        } else {
            if (userQuery.itemCount() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        // Adapters are notified after every finish, whether or not the items changed.
        if (isBookSearch()) {
            bookAdapter.notifyDataSetChanged();
        } else {
            userAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void registerListeners() {
        // Relies on initViews having created the query for searchType, since only that one exists.
        if (isBookSearch()) {
            bookQuery.registerOnQueryFinishListener(this);
        } else {
            userQuery.registerOnQueryFinishListener(this);
        }
    }
}
