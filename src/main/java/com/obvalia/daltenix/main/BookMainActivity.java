/*
 * Builds the book main screen: a pull-from-end list headed by a content header, a recent-reading
 * row and an age-recommendation row, with theme entries below that ThemeListController loads.
 * initViews creates the controllers, adds their views as list headers, starts the first loads
 * behind a progress HUD, and installs a callback. Through that callback the theme query's
 * extension JSON fills the recommendation row and decides which popup, if any, to show. onResume
 * reloads the recent-reading row from RecentReadingCache and updates the bottom VIP bar, which the
 * profile observer also updates.
 */
package com.obvalia.daltenix.main;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.business.app.BaseActivity;
import com.google.gson.Gson;
import com.obvalia.account.AccountManager2;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.base.ui.SearchBookAndUserMoreActivity;
import com.obvalia.daltenix.list.model.RecommendBookModel;
import com.obvalia.daltenix.list.model.RecommendThemeModel;
import com.obvalia.daltenix.main.controller.BookMainHeaderController;
import com.obvalia.daltenix.main.controller.RecentReadingCache;
import com.obvalia.daltenix.main.controller.RecommendBookController;
import com.obvalia.daltenix.main.controller.ThemeListController;
import com.obvalia.daltenix.main.controller.TrialVipHelper;
import com.obvalia.daltenix.main.model.BookPopData;
import com.obvalia.daltenix.main.model.RecentReadingInfo;
import com.obvalia.daltenix.main.ui.BookFreeSendDlg;
import com.obvalia.daltenix.main.ui.BookMainBottomVipView;
import com.obvalia.daltenix.main.ui.BookRecomendDlg;

import app.util.AppContextHolder;
import app.util.DoubleTapListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.ids.LayoutIds;
import app.ids.StringIds;
import app.study.callback.ServiceRegistry;

import service.ProfileService;

public class BookMainActivity extends BaseActivity {
    private ThemeListController themeLoader;
    private RecommendBookController friendBookController;
    private RecommendBookController recommendThemeController;
    private BookMainHeaderController headerController;
    /**
     * Marks the first theme refresh, so the header, already loaded in initViews, is not loaded
     * twice.
     */
    private boolean isEnterClassRequest = true;
    ImageView backView;
    QueryListView listView;
    BookMainBottomVipView bottomVipView;
    ConstraintLayout searchLayout;


    @Override
    protected int getLayoutResId() {
        return LayoutIds.activity_book_main;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void initViews() {

        AccountManager2.getInstance().resetAuthFailTime();
        // The HUD is dismissed only in onExtensionParsed or onQueryError, so it stays up until the
        // first theme query ends either way.
        XCProgressHUD.show(this);

        headerController = new BookMainHeaderController(this);
        friendBookController = new RecommendBookController(this);
        // One controller class serves two rows, told apart by the source value; the first row is
        // filled from local reading records in onResume, and the second from the theme query's
        // extension.
        friendBookController.setSource(1);
        friendBookController.setThemeName(getString(StringIds.recent_reading_title));
        recommendThemeController = new RecommendBookController(this);
        recommendThemeController.setSource(2);

        themeLoader = new ThemeListController(this, listView);
        // Headers are shown in the order they are added: content header, recent reading, then age
        // recommendation.
        listView.getRefreshableView().addHeaderView(headerController.getRootLayout());
        listView.getRefreshableView().addHeaderView(friendBookController.getRootView());
        listView.getRefreshableView().addHeaderView(recommendThemeController.getRootView());
        // Pull is allowed only from the end, so the list can load more themes but cannot be pulled
        // down to refresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        headerController.refreshContent();
        themeLoader.refresh();

        initClickListeners();

        themeLoader.setCallback(new ThemeListController.ThemeListCallback() {
            @Override
            public void onQueryRefresh() {
                // On the first call the flag is true, so the header is skipped and the flag is
                // cleared; on every later refresh the header reloads together with the themes.
                if (!isEnterClassRequest) {
                    headerController.refreshContent();
                }
                isEnterClassRequest = false;
            }

            @Override
            public void onExtensionParsed(JSONObject extInfos, boolean isOK) {

                // Records whether the first-time recommendation dialog appeared, because the pop
                // window may only show when it did not.
                boolean isRecommendDlgShow = false;
                if (isOK) {
                    // Each extension key is optional; a missing object skips its part without
                    // affecting the others.
                    final JSONObject jsonThemes = extInfos.optJSONObject("agebooks");
                    if (null != jsonThemes) {
                        RecommendThemeModel newTheme = new RecommendThemeModel();
                        newTheme.parse(jsonThemes);
                        recommendThemeController.setThemeName(newTheme.getTitle());
                        recommendThemeController.updateBooks(newTheme.getBookinfos());
                    }

                    JSONObject newUserEffectInfos = extInfos.optJSONObject("firstagebooks");
                    if (null != newUserEffectInfos) {
                        RecommendThemeModel themModel = new RecommendThemeModel();
                        themModel.parse(newUserEffectInfos);
                        // The dialog's show method reports whether it actually appeared, and that
                        // result decides whether the pop window below may show.
                        isRecommendDlgShow = BookRecomendDlg.show(BookMainActivity.this,
                                themModel.getBookinfos());
                    }

                    Gson gson = new Gson();
                    JSONObject popInfo = extInfos.optJSONObject("popwindow");

                    // At most one of the two dialogs is shown: for example, if "firstagebooks"
                    // produced a dialog, "popwindow" is ignored even when present.
                    if (!isRecommendDlgShow &&
                            null != popInfo) {
                        BookPopData data = gson.fromJson(popInfo.toString(),
                                BookPopData.class);
                        BookFreeSendDlg.show(BookMainActivity.this, data);
                    }

                    // The trial alert needs both the server flag and TrialVipHelper's local check;
                    // it also shows the bottom VIP bar, which onResume or a profile change may
                    // hide again.
                    if (extInfos.optBoolean("isshowfirstdaytrialvip")) {
                        if (TrialVipHelper.isFirstDayTrialEnabled()) {
                            TrialVipHelper.showTrialAlert(BookMainActivity.this);
                            bottomVipView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Dismissed whether or not parsing succeeded, so a failed parse does not leave the
                // HUD showing.
                XCProgressHUD.dismiss(BookMainActivity.this);
            }

            @Override
            public void onQueryError() {
                XCProgressHUD.dismiss(BookMainActivity.this);
            }
        });

        initServices();

    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt from the cache on each resume, so books read in other screens appear when the
        // user returns.
        friendBookController.updateBooks(loadReadingRecords());
        updateVipViewVisibility();
        com.obvalia.data.UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "Main_Page", "进入首页");
    }

    private void initServices() {
        ((ProfileService) ServiceRegistry.getObject("/profile/user")).observe(this, new Observer() {
            @Override
            public void onChanged(Object object) {

                updateVipViewVisibility();
            }
        });
    }

    private void initClickListeners() {
        // The double-tap helper is attached before the click listener is set, and both stay on
        // searchLayout.
        DoubleTapListener.create()
                .attachTo(searchLayout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchBookAndUserMoreActivity.routeToMore(BookMainActivity.this, 0, "");
                com.obvalia.data.UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "Main_Page", "点击搜索");
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Converts each cached reading record into a RecommendBookModel that carries only the fields
     * the row shows; an empty cache yields an empty list.
     */
    private List loadReadingRecords() {
        List readings = RecentReadingCache.getRecentReadings();
        List list = new ArrayList();
        for (RecentReadingInfo info : (List<RecentReadingInfo>) readings) {
            RecommendBookModel model = new RecommendBookModel();
            model.setBookId(info.bookId);
            model.setDifficulty(info.difficulty);
            model.setVip(info.isVip);

            // Only the tiny cover size is filled, since the cache holds only that one cover URL.
            RecommendBookModel.Cover cover = new RecommendBookModel.Cover();
            cover.tiny = info.coverTiny;
            model.setCover(cover);
            list.add(model);
        }
        return list;
    }

    private void updateVipViewVisibility() {
        // The bar's visibility depends only on TrialVipHelper's current answer, so any earlier
        // change to it is overwritten each time this runs.
        if (TrialVipHelper.isTrialVipAvailable()) {
            bottomVipView.setVisibility(View.VISIBLE);
        } else {
            bottomVipView.setVisibility(View.GONE);
        }
    }
}
