/*
 * Drives the ad area of a VIP page in one of two modes, chosen by isVipCenter. In VIP-centre mode
 * it runs a swipeable carousel backed by the "i18n_vippage_ad" query list, with a separate
 * indicator and click and show tracking per page. Otherwise it shows one static cover image taken
 * from the first ad of the "i18n_vippage_firstbanner" placement, falling back to a bundled
 * drawable. Everything is started from the constructor, which looks up the views and then calls
 * initBanner.
 */
package com.alvevel.reading.overseas.vip.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.data.list.IQueryList;

import com.alvevel.business.advertise.AdvertiseCallback;
import com.alvevel.business.advertise.AdvertiseManager;
import com.alvevel.business.advertise.AdvertiseQueryList;
import com.alvevel.business.advertise.model.AdvertiseBaseModel;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.widget.banner.BannerView;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.vip.view.AdBannerIndicatorView;
import com.obvalia.data.buried.BuriedEventType;

import banner.BannerItem;

import router.Router;

import app.image.ImageLoader2;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class BannerAdCtr {

    /**
     * Tracking tag with a 1-based slot number; page position 0 becomes "vip_center_page,banner,1".
     */
    private static final String SPM_VIP_CENTER_FORMAT = "vip_center_page,banner,%d";
    private Activity mActivity;
    private BannerView mBanner;
    private ImageView mImgCover;
    private ViewGroup mRootView;
    private AdBannerIndicatorView mIndicatorView;
    private ViewGroup mBanerRoot;
    /**
     * Backs the carousel and is indexed by the same position as its pages; it is only refreshed in
     * VIP-centre mode.
     */
    private AdvertiseQueryList mAdvertList;
    private boolean mIsVipCenter;

    public BannerAdCtr(Activity activity, ViewGroup rootView, boolean isVipCenter) {
        mRootView = rootView;
        mActivity = activity;
        mBanner = mRootView.findViewById(R.id.banner);
        mImgCover = mRootView.findViewById(R.id.img_cover);
        mIndicatorView = mRootView.findViewById(R.id.indicator);
        mBanerRoot = mRootView.findViewById(R.id.banner_root);
        mIsVipCenter = isVipCenter;
        mAdvertList = new AdvertiseQueryList("i18n_vippage_ad");
        initBanner();
    }

    private void initBanner() {
        // The cover's params are read once, given a ratio in either branch, and written back after
        // the branch.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mImgCover.getLayoutParams();
        if (mIsVipCenter) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mBanerRoot.getLayoutParams();
            // 1125:780 is the same ratio as the 1.4423077 passed to setRatio below (1125 / 780 ≈
            // 1.4423).
            params.dimensionRatio = "1125:780";
            layoutParams.dimensionRatio = "1125:780";
            mBanerRoot.setLayoutParams(params);
            // INVISIBLE keeps the cover taking part in layout, unlike the GONE used for the banner
            // root in the other mode.
            mImgCover.setVisibility(View.INVISIBLE);
            mBanerRoot.setVisibility(View.VISIBLE);
            BannerView.SizeConfig sizeConfig = new BannerView.SizeConfig();
            // The banner's own indicator is hidden because AdBannerIndicatorView is driven
            // instead, and zero margins, padding and offset let each page fill the root edge to
            // edge.
            sizeConfig.setHideIndicator(true);
            sizeConfig.setShowShadow(false);
            sizeConfig.setViewPageMargin(0);
            sizeConfig.setPaddingVertical(0);
            sizeConfig.setNextOffset(0);
            mBanner.setSizeConfig(sizeConfig);
            mBanner.setRatio(1.4423077f);
            mBanner.setMode(false);
            // The list is attached and the adapter's corners are zeroed before refresh() starts
            // the query.
            mBanner.setList(mAdvertList);
            mBanner.getAdapter().setCorner(0);
            mAdvertList.refresh();
            mBanner.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
                @Override
                public void onBannerClick(BannerItem item, int position) {
                    // Reports a CLICK with the ad's plan id under the slot tag, then opens the
                    // item's route.
                    AdvertiseBaseModel model = mAdvertList.itemAt(position);
                    String spm = String.format(Locale.US, BannerAdCtr.SPM_VIP_CENTER_FORMAT, position + 1);
                    AdvertiseManager.getInstance().reportAdBuried(BuriedEventType.CLICK, spm, model.planId);
                    Router.getInstance().open(mActivity, item.getRoute());
                }
            });

            mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Moves the indicator and reports a SHOW for the selected page each time it is
                    // selected, so returning to a page reports it again.
                    mIndicatorView.setSelectIndex(position);
                    AdvertiseBaseModel model = mAdvertList.itemAt(position);
                    String spm = String.format(Locale.US, BannerAdCtr.SPM_VIP_CENTER_FORMAT, position + 1);
                    AdvertiseManager.getInstance().reportAdBuried(BuriedEventType.SHOW, spm, model.planId);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

            });
            mAdvertList.registerOnQueryFinishListener(new IQueryList.QueryFinishListener() {
                @Override
                public void onQueryFinish(boolean success, boolean noMoreData, String msg) {
                    // Runs after every query, successful or not, and sets the indicator count only
                    // when there are at least two ads; with zero or one ad the count is never set.
                    if (null != mIndicatorView) {
                        if (mAdvertList.itemCount() > 1) {
                            mIndicatorView.setCount(mAdvertList.itemCount());
                            mIndicatorView.setSelectIndex(0);
                        }
                    }
                }
            });
        } else {
            mImgCover.setVisibility(View.VISIBLE);
            mBanerRoot.setVisibility(View.GONE);
            // The static cover uses 10:7 instead of the carousel's 1125:780.
            layoutParams.dimensionRatio = "10:7";
            loadAdBanner();
        }
        mImgCover.setLayoutParams(layoutParams);
    }

    /**
     * 拉取购买页图片
     */
    private void loadAdBanner() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("i18n_vippage_firstbanner");
        AdvertiseManager.getInstance().fetchAds(false, jsonArray, new AdvertiseCallback() {
            @Override
            public void advertiseSuccess(Map advertiseListHashMap) {
                // The result map is keyed by placement name, and only its first model is shown.
                List<AdvertiseBaseModel> list = (List<AdvertiseBaseModel>) advertiseListHashMap.get("i18n_vippage_firstbanner");
                int size = 0;
                if (list != null) {
                    size = list.size();
                }
                if (size > 0) {
                    AdvertiseBaseModel model = list.get(0);
                    AppHolder.getInstance().getImageLoader().displayImage(model.getImageUrl(), mImgCover, new ImageLoader2.ImageLoadListener() {
                        @Override
                        public void onLoadComplete(boolean success, Bitmap bitmap, String uri) {
                            // A failed image load falls back to the bundled cover; a successful
                            // one keeps the loaded image.
                            if (!success) {
                                mImgCover.setImageResource(R.drawable.overseas_vip_cover);
                            }
                        }
                    });
                    // The format has no placeholders, so this always yields the fixed tag
                    // "vip_sub_page,ad".
                    String local = String.format(Locale.getDefault(), "vip_sub_page,ad");
                    AdvertiseManager.getInstance().reportAdBuried(BuriedEventType.SHOW, local, model.planId);
                } else {
                    // An empty or missing list gets the same bundled cover as a failed fetch
                    // below.
                    mImgCover.setImageResource(R.drawable.overseas_vip_cover);
                }
            }

            @Override
            public void advertiseFail() {
                mImgCover.setImageResource(R.drawable.overseas_vip_cover);
            }
        });
    }

}
