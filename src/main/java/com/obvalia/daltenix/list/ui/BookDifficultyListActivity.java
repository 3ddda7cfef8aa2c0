/*
 * Hosts a two-page pager with a tab indicator above it: page 0 shows recommended books and page 1
 * a level-sorted book gallery. launch copies JsonMap parameters into intent extras, and initData
 * reads them back along with the cached difficulty list and the saved level position. initViews
 * then builds both fragments, links the indicator and the pager to each other, and picks the
 * starting page. The activity also keeps the chosen filter label, maps it to an integer for
 * fragments through getSelectFilter, and announces filter and configuration changes on EventBus.
 */
package com.obvalia.daltenix.list.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.util.DeviceUtils;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.SimpleViewPagerIndicator;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.JsonMap;
import com.obvalia.daltenix.base.model.DifficultyInfo;
import com.obvalia.daltenix.list.controller.DifficultyCache;
import com.obvalia.daltenix.list.model.LevelModel;
import com.obvalia.daltenix.vip.ui.BookSelectAlertView;

import de.greenrobot.event.EventBus;
import router.Router;
import app.util.TypedValue2;
import app.core.R;

import java.util.ArrayList;

import recommend.RecommendBooksFragment;
import stats.LevelStatsReporter;

public class BookDifficultyListActivity extends BaseActivity implements
                                                            BookSelectAlertView.SelectListener,
        BookDifficultyListFragment.SelectFilterProvider,
        BookDifficultyListFragment.FilterChangeListener {

    /**
     * Posted inside a TypedValue2 on the default EventBus: CONFIG_CHANGE from
     * onConfigurationChanged and BOOK_SELECT_FILTER_CHANGE from onOptionSelected.
     */
    public enum EventType {
        CONFIG_CHANGE,
        BOOK_SELECT_FILTER_CHANGE,
    }

    SimpleViewPagerIndicator indicator;
    NoScrollViewPager viewPager;
    private TitleClickListener titleClickListener;
    private FragmentPagerAdapter pagerAdapter;
    private Fragment[] fragments;
    /**
     * Label text of the chosen filter, compared against string resources. initData sets it to the
     * all-books label, so it is non-null from then on.
     */
    private String filter;
    /**
     * Raw list from DifficultyCache; elements are cast to DifficultyInfo when read and are indexed
     * by level position.
     */
    private ArrayList difficultyInfos;
    private int difficultyPosition;

    private int scene = 0;
    private long timestamp = 0;
    private int defaultShowIndex = 0;

    /**
     * -1 when the caller gave no theme; a positive value forces the recommendation page at start.
     */
    private long themeId = 0;
    private int foryouSelectedIndex = 0;

    /**
     * Key names change on the way: "scene" becomes "book_diff_scene" and "date" becomes
     * "book_timestamp". theme_id, defaultShowIndex and foryouSelectedIndex keep their names and
     * default to -1 when absent. initData must read back the same extra keys.
     */
    public static void launch(Activity context, JsonMap params) {
        Intent intent = new Intent(context, BookDifficultyListActivity.class);
        int scene = params.getInt("scene");
        long timestamp = params.getLong("date");
        int defaultShowIndex = params.getInt("defaultShowIndex",-1);

        long themeId = params.getLong("theme_id", -1L);
        int foryouSelectedIndex = params.getInt("foryouSelectedIndex", -1);

        intent.putExtra("book_diff_scene", scene);
        intent.putExtra("book_timestamp", timestamp);
        intent.putExtra("theme_id", themeId);
        intent.putExtra("defaultShowIndex", defaultShowIndex);
        intent.putExtra("foryouSelectedIndex", foryouSelectedIndex);

        context.startActivity(intent);
    }

    @Override
    public void onAlertViewHide() {

    }

    /**
     * Maps filter_all to 0, filter_nolisten to 1 and filter_noread to 2, and any other label to 0.
     * It needs initData to have set filter first.
     */
    @Override
    public int getSelectFilter() {
        if (filter.equals(getString(R.string.filter_all))) {
            return 0;
        } else if (filter.equals(getString(R.string.filter_nolisten))) {
            return 1;
        } else if (filter.equals(getString(R.string.filter_noread))) {
            return 2;
        } else {
            return 0;
        }
    }

    public interface TitleClickListener {
        void onTitleClick();
    }

    /**
     * Routes by path instead of calling launch, so no extras are added here and initData uses its
     * defaults for any extra the route does not supply.
     */
    public static void open(Activity context) {
        String uri = String.format("/daltenix/difficulty/list");
        Router.getInstance().route(context, uri);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_book_difficulty_list;
    }

    @Override
    protected void getViews() {
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewpager);
    }

    /**
     * Missing extras fall back to scene 0, timestamp 0, and -1 for the theme id and both indexes.
     * The method always returns true.
     */
    @Override
    protected boolean initData() {
        filter = getString(R.string.filter_all);
        difficultyInfos = DifficultyCache.getInstance().getDifficulties();
        difficultyPosition = LevelStatsReporter.getLevelPosition();
        scene = getIntent().getIntExtra("book_diff_scene", 0);
        timestamp = getIntent().getLongExtra("book_timestamp", 0);

        themeId = getIntent().getLongExtra("theme_id", -1);
        defaultShowIndex = getIntent().getIntExtra("defaultShowIndex", -1);
        foryouSelectedIndex = getIntent().getIntExtra("foryouSelectedIndex", -1);

        return true;
    }

    @Override
    protected void initViews() {
        UMAnalyticsHelper.reportEvent(this, "绘本馆", "进入绘本馆页面");

        // Slot order matters: index 0 must be the recommendation fragment and index 1 the gallery,
        // because the tab titles, the arrow on tab 1 and the start-page choice all use these
        // indexes.
        fragments = new Fragment[2];

        // The same intent values reach both fragments in different roles: scene is the start page
        // here and the source type in the gallery, and timestamp is the source id here and the
        // book id there.
        Fragment recommendBooksFragment = RecommendBooksFragment
                .newInstance().setStartPage(scene).setSourceId(timestamp).setThemeId(themeId).setDefaultPosition(foryouSelectedIndex);
        fragments[0] = recommendBooksFragment;

        BookGalleryFragment bookGalleryFragment = BookGalleryFragment.newInstance()
                .setSourceType(scene)
                .setBookId(timestamp)
                .setCurrentIndex(defaultShowIndex);

        // When a level is picked in the gallery, tab 1's title becomes the level heading plus the
        // name of the entry at the same position in difficultyInfos, so position must lie within
        // that list.
        bookGalleryFragment.setLevelClickListener(new SlideDownLevelChoiceView.OnLevelClickListener() {
            @Override
            public void onLevelClick(int position, LevelModel levelModel) {
                indicator.setTabTitle(1, getResources().getString(R.string.level_book_list_title) + " " + ((DifficultyInfo)difficultyInfos.get(position)).getName());
            }
        });

        fragments[1] = bookGalleryFragment;

        // The gallery fragment is also the title-click target, so a second tap on tab 1 reaches
        // it.
        titleClickListener = bookGalleryFragment;

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        };
        viewPager.setAdapter(pagerAdapter);

        updateSelectionState(difficultyPosition == 0);

        // Reports entry to the recommendation list only when the saved level position is 0.
        if (difficultyPosition == 0) {
            loadSelectedInfo();
            UMAnalyticsHelper.reportEvent(this, "Book_Recommendation_List", "进入绘本推荐列表页");
        }

        indicator.setIndicatorLineRaido(0.1f);
        indicator.setmIndicatorLineHeight(10);
        indicator.setNormalColor(Color.parseColor("#999999"));
        indicator.setIndicatorColor(Color.parseColor("#32D1FF"));
        String[] titles = new String[2];
        titles[0] = getResources().getString(R.string.recommend_book_list_header);
        // Starts as level A; the level-click listener above rewrites it.
        titles[1] = getResources().getString(R.string.level_book_list_title) + " A";

        indicator.setTitles(titles, 16);
        // Tab 1 gets a trailing arrow with 4dp of spacing; the page listener below swaps it
        // between the unselected drawable on page 0 and the selected drawable elsewhere.
        TextView textview = indicator.getTabView(1);
        textview.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.level_arrow_unselected, 0);
        textview.setCompoundDrawablePadding(DeviceUtils.dpToPx(4.0F, this));
        indicator.setOnItemClick(new SimpleViewPagerIndicator.TabClickListener() {
            @Override
            public void onItemClick(int index) {
                // Tapping tab 1 while page 1 is already showing is passed to the gallery as a
                // title click. Any tab tap then moves the pager.
                if(viewPager.getCurrentItem() == 1 && index == 1){
                    titleClickListener.onTitleClick();
                }
                viewPager.setCurrentItem(index, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                TextView textview = indicator.getTabView(1);
                if(null != textview){
                    if(position == 0){
                        textview.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.level_arrow_unselected, 0);
                    }else{
                        textview.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.level_arrow_selected, 0);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Page 0 is chosen when the theme id is positive or no gallery index was given. Theme 5
        // with index 2 opens page 0, theme -1 with index 3 opens page 1, and the defaults (theme
        // -1, index -1) open page 0.
        if (themeId > 0 || defaultShowIndex < 0) {
            viewPager.setCurrentItem(0);
        }  else {
            viewPager.setCurrentItem(1);
        }

        setSmartMargin(indicator, findViewById(R.id.layout_container));
    }

    @Override
    public void onOptionSelected(String selected) {
        // A null choice is ignored. Otherwise the label is stored before the event is posted, so
        // subscribers that call getSelectFilter see the new value. Only the three known labels are
        // reported.
        if (selected != null) {
            filter = selected;
            EventBus.getDefault().post(new TypedValue2(EventType.BOOK_SELECT_FILTER_CHANGE));

            if (selected.equals(getString(R.string.filter_all))) {
                UMAnalyticsHelper.reportEvent(this, "Piclist_Page", "全部");
            }else if (selected.equals(getString(R.string.filter_nolisten))) {
                UMAnalyticsHelper.reportEvent(this, "Piclist_Page", "未听");
            } else if (selected.equals(getString(R.string.filter_noread))) {
                UMAnalyticsHelper.reportEvent(this, "Piclist_Page", "未录");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Broadcast after the framework handling, so fragments learn of the new configuration
        // through EventBus.
        EventBus.getDefault().post(new TypedValue2(EventType.CONFIG_CHANGE));
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen reports the gallery page again.
        UMAnalyticsHelper.reportEvent(this, "Book_Gallery_Page", "进入绘本馆");
    }

    private void loadSelectedInfo() {
        if (difficultyPosition > 0) {
            DifficultyInfo levelInfo = (DifficultyInfo) difficultyInfos.get(difficultyPosition - 1);
        }
    }

    public void updateSelectionState(boolean selected) {

    }

    @Override
    public void onFilterChanged(long bookId, long scene, String ssub, boolean isRead) {
        loadSelectedInfo();
    }

}
