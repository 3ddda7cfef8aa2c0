/*
 * Loads advertising items for a banner slot and binds them to a banner view and a page indicator
 * taken from the top head view. `loadIfNeeded` builds the query list, registers its listeners,
 * configures the view and then starts the query. When the query ends, the banner height is
 * collapsed to zero on failure or an empty result, and restored when items arrive. Page selection
 * and clicks look up the matching ad by position and report show and click events, so the list and
 * the pager indexes must stay aligned.
 */
package com.obvalia.daltenix.main.controller;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import cn.cydevex.data.list.IQueryList;

import com.alvevel.business.advertise.AdvertiseManager;
import com.alvevel.business.advertise.AdvertiseQueryList;
import com.alvevel.business.advertise.model.AdvertiseBaseModel;
import com.alvevel.business.widget.banner.BannerView;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.buried.BuriedEventType;
import com.obvalia.daltenix.main.ui.BannerIndicatorView;
import com.obvalia.daltenix.main.ui.BookMainTopHeadView;

import banner.BannerItem;
import app.util.AppContextHolder;
import cn.cydevex.util.DeviceUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BookMainBannerController {

    private Activity activity;

    private AdvertiseQueryList queryList;

    private BannerView bannerView;
    private BannerIndicatorView indicatorView;
    /**
     * Banner height saved before collapsing to zero; stays null while the banner is expanded, so
     * repeated empty results keep the first saved height rather than the zero.
     */
    private Integer heightBeforeCollapse;

    public BookMainBannerController(Activity activity, BookMainTopHeadView headView) {
        this.activity = activity;
        bannerView = headView.getBannerView();
        indicatorView = headView.getIndivatorRoot();
    }

    /**
     * Must run before `queryList.refresh()`, because it creates the list that the listeners and
     * the adapter read. Calling it again replaces the list and registers fresh listeners on the
     * new one.
     */
    private void setupBanner() {
        queryList = new AdvertiseQueryList("i18n_secondpage_banner");
        configureBannerView();

        queryList.registerOnQueryFinishListener(new IQueryList.QueryFinishListener() {
            @Override
            public void onQueryFinish(boolean success, boolean empty, String msg) {
                // Restores the saved height only after an earlier collapse, then clears it so the
                // next empty result saves the current height again.
                if (success && queryList.itemCount() != 0) {
                    if (heightBeforeCollapse != null && bannerView.getLayoutParams() != null) {
                        bannerView.getLayoutParams().height = heightBeforeCollapse;
                        heightBeforeCollapse = null;
                        bannerView.requestLayout();
                    }
                    // The indicator is only updated for two or more items, since a single banner
                    // has nothing to page through.
                    if (indicatorView != null && queryList.itemCount() > 1) {
                        indicatorView.setCount(queryList.itemCount());
                        indicatorView.setSelectIndex(0);
                    }
                } else {
                    // Failure and empty results collapse the banner by setting its height to 0
                    // instead of hiding it, so a later success can restore the exact height.
                    if (bannerView.getLayoutParams() != null) {
                        if (heightBeforeCollapse == null) {
                            heightBeforeCollapse = bannerView.getLayoutParams().height;
                        }
                        bannerView.getLayoutParams().height = 0;
                    }
                }
            }
        });

        bannerView.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
            @Override
            public void onBannerClick(BannerItem viewInfo, int index) {
                AdvertiseBaseModel model = queryList.itemAt(index);

                // The event id is 1-based, so index 0 reports "i18n_secondpage,banner,1".
                String eventId = String.format(Locale.US, "i18n_secondpage,banner,%d", index +1);
                AdvertiseManager.getInstance().reportAdBuried(BuriedEventType.CLICK, eventId, model.planId);
                Map<String, String> params = new HashMap<>(1);
                params.put("bannerContent", String.valueOf(model.planId));
                UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "Main_Page", "点击banner", params);
            }
        });
    }

    private void configureBannerView() {
        // Each selected page moves the indicator and reports a show event for the ad at that
        // position, using the same 1-based id format as clicks.
        bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.setSelectIndex(position);

                AdvertiseBaseModel model = queryList.itemAt(position);
                String eventId = String.format(Locale.US, "i18n_secondpage,banner,%d", position + 1);
                AdvertiseManager.getInstance().reportAdBuried(BuriedEventType.SHOW, eventId, model.planId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        BannerView.SizeConfig config = new BannerView.SizeConfig();
        config.setHideIndicator(true);
        config.setViewPageMargin(1);
        config.setShowShadow(false);
        config.setViewPageMargin(0);
        config.setPaddingVertical(0);
        config.setNextOffset(0);
        bannerView.setSizeConfig(config);

        // 宽高比 375/151
        bannerView.setRatio(2.4834437F);
        bannerView.setList(queryList);
        bannerView.setMode(!DeviceUtils.isPortrait(activity.getApplicationContext()));

        // The tag encodes the expected image size at the 375:151 ratio, truncated to int. For
        // example, a short side of 1080 gives 1080 × 151 / 375 = 434.88, so the tag is "1080_434".
        int screenShortSide = DeviceUtils.getScreenShortSide(AppContextHolder.getAppContext());
        bannerView.getAdapter().setImageViewTag(
                screenShortSide + "_" + (int) (screenShortSide * 151F / 375F)
        );
    }

    /**
     * Sets up and queries only when nothing has loaded yet or the last result was empty, so
     * calling this on every resume does not refetch a filled banner.
     */
    public void loadIfNeeded() {
        if (queryList == null || queryList.itemCount() <= 0) {
            setupBanner();
            queryList.refresh();
        }
    }
}
