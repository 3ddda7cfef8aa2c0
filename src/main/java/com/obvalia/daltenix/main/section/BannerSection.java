/*
 * Drives the banner carousel in the main page header by taking the BannerView and indicator from
 * the head view, binding them to a BannerQuery for the "i18n_secondpage_banner" slot, and
 * reporting shows and clicks. load() is the entry point: it runs setupBanner(), which calls
 * configureBannerView() before registering the finish listener, and then refreshes the query. When
 * a query fails or returns no items, the banner is collapsed to zero height. The saved height is
 * put back after a later successful query.
 */
package com.obvalia.daltenix.main.section;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.alvevel.business.advertise.model.AdvertiseBaseModel;
import com.alvevel.business.widget.banner.BannerItem;
import com.alvevel.business.widget.banner.BannerView;
import com.obvalia.daltenix.main.ui.BannerIndicatorView;
import com.obvalia.daltenix.main.ui.BookMainTopHeadView;
import com.obvalia.utils.AppContext;

import lib.core.data.query.DataQuery;
import lib.base.util.DisplayUtil;

import app.core.base.advertise.AdStatistics;
import app.core.base.advertise.BannerQuery;
import app.module.stats.Analytics;
import app.module.stats.event.StatAction;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BannerSection {
    private Activity activity;
    private BannerView bannerView;
    private BannerIndicatorView indicatorView;
    private BannerQuery bannerQuery;
    /**
     * Height the banner had before it was collapsed, or null while it is not collapsed; it is
     * saved once per collapse.
     */
    private Integer heightBeforeCollapse;

    public BannerSection(Activity activity, BookMainTopHeadView headView) {
        this.activity = activity;
        bannerView = headView.getBannerView();
        indicatorView = headView.getIndivatorRoot();
    }

    private void setupBanner() {
        // The query must exist before configureBannerView() runs, because that method hands it to
        // the view with setList and reads items from it in the page listener.
        bannerQuery = new BannerQuery("i18n_secondpage_banner");
        configureBannerView();
        bannerQuery.registerOnQueryFinishListener(new DataQuery.QueryFinishListener() {
            @Override
            public void onQueryFinish(boolean success, boolean noMoreData, String errMsg) {
                if (success && bannerQuery.itemCount() != 0) {
                    // Restores the height saved by an earlier collapse, then clears the saved
                    // value and asks for a new layout.
                    if (null != heightBeforeCollapse && null != bannerView.getLayoutParams()) {
                        bannerView.getLayoutParams().height = heightBeforeCollapse;
                        heightBeforeCollapse = null;
                        bannerView.requestLayout();
                    }
                    // The indicator is filled only when there are at least two items, so a single
                    // banner leaves it untouched.
                    if (null != indicatorView && bannerQuery.itemCount() > 1) {
                        indicatorView.setCount(bannerQuery.itemCount());
                        indicatorView.setSelectIndex(0);
                    }
                } else {
                    if (null != bannerView.getLayoutParams()) {
                        // Keeps the first saved height, because after an earlier collapse the
                        // current height is already 0.
                        if (null == heightBeforeCollapse) {
                            heightBeforeCollapse = bannerView.getLayoutParams().height;
                        }
                        bannerView.getLayoutParams().height = 0;
                    }
                }
            }
        });

        bannerView.setOnBannerClickListener(new BannerView.BannerClickListener() {
            @Override
            public void onBannerClick(BannerItem item, final int position) {
                AdvertiseBaseModel info = (AdvertiseBaseModel) bannerQuery.itemAt(position);
                // Positions are reported 1-based: the first page (position 0) gives
                // "i18n_secondpage,banner,1". Locale.US keeps the digits in ASCII form.
                String pos = String.format(Locale.US, "i18n_secondpage,banner,%d", position + 1);
                AdStatistics.getInstance().report(StatAction.CLICK, pos, info.planId);

                Map<String, String> map = new HashMap<>(1);
                map.put("bannerContent", String.valueOf(info.planId));
                Analytics.onEventWithParams(AppContext.getContext(), "Main_Page", "点击banner", map);

            }
        });
    }

    private void configureBannerView() {
        bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page that becomes selected moves the indicator and is reported as a SHOW,
                // using the same 1-based position string as clicks.
                indicatorView.setSelectIndex(position);
                AdvertiseBaseModel info = (AdvertiseBaseModel) bannerQuery.itemAt(position);
                String pos = String.format(Locale.US, "i18n_secondpage,banner,%d", position + 1);
                AdStatistics.getInstance().report(StatAction.SHOW, pos, info.planId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        BannerView.BannerSizeConfig sizeConfig = new BannerView.BannerSizeConfig();
        sizeConfig.setHideIndicator(true);
        sizeConfig.setPageMargin(1);
        sizeConfig.setAutoHeight(false);
        sizeConfig.setPageMargin(0);
        sizeConfig.setIndicatorPadding(0);
        sizeConfig.setSideWidth(0);
        bannerView.setSizeConfig(sizeConfig);
        // 2.4834437 equals 375/151, the same proportion used below to build the image size string.
        bannerView.setAspectRatio(2.4834437F);
        bannerView.setList(bannerQuery);
        bannerView.setMode(!DisplayUtil.isTablet(activity.getApplicationContext()));
        int width = DisplayUtil.getScreenWidth(AppContext.getContext());
        // Example: a 1080 px wide screen gives 1080 * 151 / 375 = 434.88, truncated to 434, so the
        // adapter receives "1080_434".
        int height = (int) (width * 151.0F / 375.0F);
        bannerView.getAdapter().setImageSize(width + "_" + height);
    }

    public void load() {
        // 仅在还没有数据时加载
        if (bannerQuery == null || bannerQuery.itemCount() <= 0) {
            setupBanner();
            bannerQuery.refresh();
        }
    }
}
