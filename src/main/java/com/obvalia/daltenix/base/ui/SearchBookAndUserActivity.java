/*
 * Shows a live search of books and users. Each text change cancels the manager's search and any
 * pending run, then schedules a new search 200 ms later with this activity as the listener, and
 * results come back through onSearchResult or onSearchError. renderSearchResult rebuilds both
 * sections from scratch each time, showing at most three rows per section and a more button that
 * routes to SearchBookAndUserMoreActivity with the current keyword. Clearing the text renders the
 * empty searchController with keywordIsEmpty true, so a blank box never shows the no-results view.
 * The keyword field is shared by the delayed runnable, the highlighting and the more buttons.
 */
package com.obvalia.daltenix.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import action.ActionDispatcher;

import cn.cydevex.util.DeviceUtils;
import cn.cydevex.util.SpanHighlighter;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.SearchBar;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.UserInfo;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.perusal.controller.SearchBookAndUserManager;
import com.obvalia.daltenix.perusal.controller.SearchResult;
import com.obvalia.utils.toast.ToastUtil;

import res.R;
import app.service.bridge.CapabilityServiceLocator;

public class SearchBookAndUserActivity extends BaseActivity implements SearchBookAndUserManager.SearchListener {

    private TextView bookSectionTitle, userSectionTitle, emptyView;
    private RelativeLayout bookMoreButton, userMoreButton;
    private LinearLayout bookContainer, userContainer;
    private View bookSectionDivider;

    private SearchBar searchBar;
    /**
     * Empty result used only to reset the screen when the text is cleared; onSearchResult renders
     * the object the manager passes instead.
     */
    private SearchResult searchController;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity, the main thread.
     */
    private final Handler handler = new Handler();
    private Runnable searchRunnable;
    /**
     * Last non-empty text from the search bar; it is not reset when the text is cleared, so the
     * more buttons still pass the previous word.
     */
    private String keyword;

    /**
     * Makes the entered-and-searched event fire at most once per activity instance, on the first
     * result.
     */
    private boolean hasReportedSearch = false;

    /**
     * Starts this screen with no extras from the given activity, which is the caller rather than
     * the target.
     */
    public static void openByRoute(Activity destination) {
        final Intent navigateIntent = new Intent(destination, SearchBookAndUserActivity.class);
        destination.startActivity(navigateIntent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_book_and_user;
    }

    @Override
    protected void getViews() {
        // searchBar is used without a null check in initViews and registerListeners, so the nav
        // bar supplied by the base class must be a SearchBar.
        if (mNavBar instanceof SearchBar) {
            searchBar = (SearchBar) mNavBar;
        }

        bookSectionTitle = findViewById(R.id.bookSectionTitleTV);
        userSectionTitle = findViewById(R.id.userSectionTitleTV);
        emptyView = findViewById(R.id.emptyView);
        bookSectionDivider = findViewById(R.id.bookSectionDivider);
        bookMoreButton = findViewById(R.id.searchBookMoreButton);
        userMoreButton = findViewById(R.id.searchUserMoreButton);
        bookContainer = findViewById(R.id.searchBookContainer);
        userContainer = findViewById(R.id.searchUserContainer);
    }

    /**
     * Null and empty lists are treated alike. When both are empty, every section view is hidden
     * and the empty view shows only for a real keyword. Each section lists at most three rows:
     * five books give three rows plus the more button, two books give two rows and no button.
     */
    private void renderSearchResult(SearchResult searchResult, boolean keywordIsEmpty) {
        // Every call adds fresh rows, so clearing first keeps rows from an earlier result from
        // piling up.
        bookContainer.removeAllViews();
        userContainer.removeAllViews();
        if ((searchResult.getBooks() == null || searchResult.getBooks().size() == 0)
                && (searchResult.getUsers() == null || searchResult.getUsers().size() == 0)) {
            bookSectionTitle.setVisibility(View.GONE);
            userSectionTitle.setVisibility(View.GONE);
            bookMoreButton.setVisibility(View.GONE);
            userMoreButton.setVisibility(View.GONE);
            bookSectionDivider.setVisibility(View.GONE);
            // keywordIsEmpty is true only on the cleared-text path; results from the manager
            // always pass false.
            if (!keywordIsEmpty) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            return;
        }
        emptyView.setVisibility(View.GONE);
        if (searchResult.getBooks() != null && searchResult.getBooks().size() > 0) {
            bookSectionTitle.setVisibility(View.VISIBLE);
            bookSectionDivider.setVisibility(View.VISIBLE);
            int bookCount = searchResult.getBooks().size();
            // A count of exactly three also shows the more button.
            if (bookCount >= 3) {
                bookCount = 3;
                bookMoreButton.setVisibility(View.VISIBLE);
            } else {
                bookMoreButton.setVisibility(View.GONE);
            }
            for (int i = 0; i < bookCount; i++) {
                // Inflated without a parent, so the item root's layout params are not applied; the
                // user rows below pass the container with attach false instead.
                View v = LayoutInflater.from(this).inflate(R.layout.item_search_book, null);
                ImageView coverIV = v.findViewById(R.id.coverIV);
                TextView nameTV = v.findViewById(R.id.nameTV);
                TextView levelTV = v.findViewById(R.id.levelTV);
                bookContainer.addView(v);
                final DalteNix book = searchResult.getBooks().get(i);
                // Corner radius is 4 dp converted to pixels for this screen.
                AppHolder.getInstance().getImageLoader().displayRounded(book.getCoverThumb(), coverIV, DeviceUtils.dpToPx(4.0f, SearchBookAndUserActivity.this));
                nameTV.setText(SpanHighlighter.highlight(getResources().getColor(R.color.search_highlight), book.getTitle(), keyword));
                // Level names are looked up by the book's level; when the result carries no levels
                // the level text keeps its layout default.
                if (searchResult.getLevels() != null) {
                    levelTV.setText(String.valueOf(searchResult.getLevels().get(book.getLevel()).getName()));
                }
                // A named listener keeps the book so the dispatcher callback can open its detail.
                v.setOnClickListener(new BookItemClickListener(this, book));
            }
        } else {
            bookSectionTitle.setVisibility(View.GONE);
            bookMoreButton.setVisibility(View.GONE);
            bookSectionDivider.setVisibility(View.GONE);
        }
        if (searchResult.getUsers() != null && searchResult.getUsers().size() > 0) {
            userSectionTitle.setVisibility(View.VISIBLE);
            int userCount = searchResult.getUsers().size();
            if (userCount >= 3) {
                userCount = 3;
                userMoreButton.setVisibility(View.VISIBLE);
            } else {
                userMoreButton.setVisibility(View.GONE);
            }
            for (int i = 0; i < userCount; i++) {
                View v = LayoutInflater.from(this).inflate(R.layout.item_search_user, userContainer, false);
                ImageView avatarIV = v.findViewById(R.id.avatarIV);
                TextView nameTV = v.findViewById(R.id.nameTV);
                userContainer.addView(v);
                final UserInfo user = searchResult.getUsers().get(i);
                // Avatar border width of 1 dp in pixels, drawn in the avatar border color.
                int dp1px = DeviceUtils.dpToPx(1.0f, SearchBookAndUserActivity.this);
                int avatarBorderColor = getResources().getColor(R.color.avatar_border);
                AppHolder.getInstance().getImageLoader().displayCircle(
                        user.avatarStr(), avatarIV, R.drawable.default_avatar, avatarBorderColor, dp1px);
                nameTV.setText(SpanHighlighter.highlight(getResources().getColor(R.color.search_highlight), user.name(), keyword));
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The analytics event is reported before the profile opens, for every user
                        // row click.
                        UMAnalyticsHelper.reportEvent(SearchBookAndUserActivity.this, "Main_Page", "搜索结果-点击用户");
                        CapabilityServiceLocator.getService().openProfile(SearchBookAndUserActivity.this, user.id());
                    }
                });
            }
        } else {
            userSectionTitle.setVisibility(View.GONE);
            userMoreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchError(String errMsg) {
        // Only shows the message; rows from the previous result stay on screen.
        ToastUtil.show(errMsg);
    }

    @Override
    protected void initViews() {

        searchController = new SearchResult();

        searchBar.setHint(getString(R.string.search_hint));
        searchBar.getBackButton().setImageResource(R.drawable.ic_back);
        searchBar.setSearchMode(true);

        // Whitespace-only text such as "  " passes the watcher's emptiness check but trims to
        // empty here, so no request is sent.
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(keyword.trim())) {
                    SearchBookAndUserManager.searchBooksAndUsers(keyword, SearchBookAndUserActivity.this);
                }
            }
        };
        searchBar.addSearchTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Cancelling the search and the queued runnable first means only the latest text
                // produces a request: typing "abc" quickly drops the runs for "a" and "ab".
                SearchBookAndUserManager.cancelSearch();
                handler.removeCallbacks(searchRunnable);
                if (!TextUtils.isEmpty(s)) {
                    keyword = s.toString();
                    handler.postDelayed(searchRunnable, 200);
                    searchBar.setRightImageResource(R.drawable.ic_clear);
                } else {
                    // Empty text hides the clear icon and resets both sections without a request.
                    searchBar.setRightImageResource(0);
                    searchController.clear();
                    renderSearchResult(searchController, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the bar clears its text.
                searchBar.clearText();
            }
        });

        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, since searching already follows typing;
                // returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    DeviceUtils.hideKeyboard(SearchBookAndUserActivity.this);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reported after super.onBackPressed, so only the system back key records it; the bar's
        // back button calls finish directly.
        UMAnalyticsHelper.reportEvent(this, "Main_Page", "退出搜索");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A separate handler delays hiding the keyboard by 200 ms on each start, so
        // removeCallbacks on the search runnable never cancels it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchBar.hideKeyboard(SearchBookAndUserActivity.this);
            }
        }, 200);
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void registerListeners() {
        bookMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 selects the book list in routeToMore and 1 the user list.
                SearchBookAndUserMoreActivity.routeToMore(SearchBookAndUserActivity.this, 0, keyword);
            }
        });

        userMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchBookAndUserMoreActivity.routeToMore(SearchBookAndUserActivity.this, 1, keyword);
            }
        });
        searchBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onSearchResult(SearchResult searchController) {
        if (!hasReportedSearch) {
            hasReportedSearch = true;
            //进入后有搜索
            UMAnalyticsHelper.reportEvent(this, "Main_Page", "进入后有搜索");
        }
        // Always renders with keywordIsEmpty false, so an empty result shows the no-results view.
        renderSearchResult(searchController, false);
    }

    /**
     * The click goes to ActionDispatcher with action code 15 and the book; only the dispatcher's
     * onHandled callback reports the event and opens the detail, so the dispatcher decides whether
     * the detail screen opens.
     */
    private class BookItemClickListener implements View.OnClickListener {

        private Activity activity;
        private DalteNix book;

        BookItemClickListener(Activity activity, DalteNix book) {
            this.activity = activity;
            this.book = book;
        }

        @Override
        public void onClick(View v) {
            ActionDispatcher.getInstance().handle(activity, 15, book, new BookDetailCallback());
        }

        private class BookDetailCallback extends ActionDispatcher.ActionCallback {
            @Override
            public void onHandled() {
                UMAnalyticsHelper.reportEvent(activity, "Main_Page", "搜索结果-点击绘本");
                DalteNixDetailActivity.launch(activity, book.getBookId());
            }
        }
    }
}
