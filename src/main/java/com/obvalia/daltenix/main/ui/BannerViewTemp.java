/*
 * Carousel of banner images backed by a QueryList. An InfiniteLoopViewPager2 shows pages from a
 * BannerAdapter, and a row of dot ImageViews at the bottom center marks the selected page. setList
 * wires up the list, the adapter and the query-finish callback. After that, each finished query
 * rebuilds the dots, recomputes the size, and hides the whole view when the list is empty.
 * updateLayoutSize derives the pager size from screen width, margins and aspectRatio. Touches on
 * the frame are forwarded to the pager, and clipping is off so neighbouring pages can show at the
 * sides.
 */
package com.obvalia.daltenix.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.ids.DrawableIds;
import app.util.AppContextHolder;

import cn.cydevex.data.list.IQueryList;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.server.QueryList;
import com.alvevel.business.widget.banner.BannerAdapter;
import com.alvevel.business.widget.banner.BannerView;

public class BannerViewTemp extends FrameLayout implements ViewPager.OnPageChangeListener, IQueryList.QueryFinishListener {

    /**
     * Shadow inset used by the height formula, computed once from the application context and
     * shared by all instances. It is unaffected by setSizeConfig, unlike pageMargin, which starts
     * at the same 4dp.
     */
    public static int defaultPageMargin = DeviceUtils.dpToPx(4.0F, AppContextHolder.getAppContext());

    private BannerAdapter adapter;
    private InfiniteLoopViewPager2 viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Last selected page; updateIndicators uses it to choose which rebuilt dot starts selected.
     */
    private int currentPage;
    private QueryList queryList;
    private BannerView.OnBannerClickListener bannerClickListener;
    private int pageMargin = DeviceUtils.dpToPx(4.0F, getContext());// view pager两边的间距
    private int paddingVertical = DeviceUtils.dpToPx(6.0F, getContext());// 上下外边框的额外的留白
    private int sideMargin = DeviceUtils.dpToPx(18.0F, getContext());// 左右两边的间距
    private int nextOffset = -1;// 左边的间距，小于0时使用sideMargin
    private boolean fullWidthMode; //是否以全屏铺开Banner
    private float aspectRatio; //切图宽高之比
    private boolean showShadow = true; //是否显示阴影, 不显示阴影，那么将aspectRatio作为item的实际展示
    private boolean hideIndicator = false; //隐藏滚动指示点

    public BannerViewTemp(@NonNull Context context) {
        super(context);
        initView();
    }

    public BannerViewTemp(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BannerViewTemp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Order matters: the pager is added before the indicator row, so the FrameLayout draws the
     * dots on top of the pager's bottom edge. The offscreen limit of 2 keeps neighbouring pages
     * laid out so they can show beside the current one.
     */
    private void initView() {
        viewPager = new InfiniteLoopViewPager2(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(viewPager, layoutParams);
        viewPager.setOnPageChangeListener(this);
        viewPager.setPageMargin(pageMargin);

        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setPadding(0, 0, 0, DeviceUtils.dpToPx(12.0F, getContext()));
        LayoutParams layoutParams2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(indicatorLayout, layoutParams2);

        setClipChildren(false);
        viewPager.setClipChildren(false);
        viewPager.setOffscreenPageLimit(2);
        // This padding is also added to the frame height in updateLayoutSize (h plus twice
        // paddingVertical), so the two must stay in step.
        setPadding(0, paddingVertical, 0, paddingVertical);

        // 将触摸事件转发给viewPager
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Needs this view and the pager to already have layout params, so this view must be attached
     * or inflated first. The MarginLayoutParams cast holds because the pager was added with
     * FrameLayout.LayoutParams. With the shadow on, the shadow inset is taken from the width
     * before dividing and added back twice.
     */
    private void updateLayoutSize() {
        if (getContext() == null) {
            return;
        }

        if (fullWidthMode) {
            // Full width mode: the pager takes 60% of the landscape width with 20% margins on each
            // side. For example, width 2000 gives w 1200 and margins of 400. With aspectRatio 2
            // and a shadow inset of 8, h is 16 + (1200 - 16) / 2 = 608, or 600 without the shadow.
            int w = (int) (DeviceUtils.getLandscapeWidth(getContext()) * 0.6);
            int h;

            boolean showShadow = this.showShadow;

            if (!showShadow) {
                h = (int) (w / aspectRatio);
            } else {
                h = defaultPageMargin * 2 + (int) ((w - defaultPageMargin * 2) / aspectRatio); //加上外面的阴影
            }

            viewPager.getLayoutParams().height = h;
            viewPager.getLayoutParams().width = w;
            getLayoutParams().height = h + paddingVertical * 2;
            ((MarginLayoutParams) viewPager.getLayoutParams()).leftMargin = (int) (DeviceUtils.getLandscapeWidth(getContext()) * 0.2);
            ((MarginLayoutParams) viewPager.getLayoutParams()).rightMargin = (int) (DeviceUtils.getLandscapeWidth(getContext()) * 0.2);

            // The adapter is null before setList; setList calls this method again once the adapter
            // exists.
            if (null != adapter) {
                adapter.setShowShadow(showShadow);
                adapter.handleScreenChange(w, h);
            }
        } else {
            // The pager width plus both margins fills the screen. For example, width 1080,
            // pageMargin 8, sideMargin 36 and nextOffset -1 give w = 1080 - 16 - 36 - 36 = 992,
            // and margins of 44 each.
            int w = DeviceUtils.getLandscapeWidth(getContext()) - (pageMargin * 2) - sideMargin - (nextOffset >= 0 ? nextOffset : sideMargin);
            int h;

            boolean showShadow = this.showShadow;

            if (!showShadow) {
                h = (int) (w / aspectRatio);
            } else {
                h = defaultPageMargin * 2 + (int) ((w - defaultPageMargin * 2) / aspectRatio); //加上外面的阴影
            }

            viewPager.getLayoutParams().height = h;
            viewPager.getLayoutParams().width = w;
            getLayoutParams().height = h + paddingVertical * 2;
            // A non-negative nextOffset replaces sideMargin on the left side only; the right
            // margin always uses sideMargin.
            if (nextOffset >= 0) {
                ((MarginLayoutParams) viewPager.getLayoutParams()).leftMargin = nextOffset + pageMargin;
            } else {
                ((MarginLayoutParams) viewPager.getLayoutParams()).leftMargin = sideMargin + pageMargin;
            }
            ((MarginLayoutParams) viewPager.getLayoutParams()).rightMargin = sideMargin + pageMargin;

            if (null != adapter) {
                adapter.setShowShadow(showShadow);
                adapter.handleScreenChange(w, h);
            }
        }
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The position is used directly as the dot index. A position with no matching dot leaves every
     * dot deselected.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            View view = indicatorLayout.getChildAt(i);
            view.setSelected(i == position);
        }
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * onQueryFinish runs before the adapter exists, so its size pass skips the adapter; the
     * explicit updateIndicators and updateLayoutSize below repeat the work with the adapter in
     * place. The click listener passed in is whatever was stored beforehand.
     */
    public void setList(QueryList queryList) {
        this.queryList = queryList;
        onQueryFinish(true, true, "");
        this.adapter = new BannerAdapter(getContext(), queryList, bannerClickListener);
        viewPager.setAdapter(adapter);
        queryList.registerOnQueryFinishListener(this);
        updateIndicators();
        updateLayoutSize();
    }

    public void setIntervalMillSeconds(int intervalMillSeconds) {
        viewPager.setIntervalMillSeconds(intervalMillSeconds);
    }

    /**
     * Has no effect before setList, and the scale type is not stored, so an adapter created by a
     * later setList does not get it.
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        if (null != this.adapter && scaleType != null) {
            this.adapter.setImageScaleType(scaleType);
        }
    }

    /**
     * Negative numeric entries mean keep the current value, while the three flags are always
     * applied. The config's nextOffset becomes this view's sideMargin, and its viewPagerLeftMargin
     * becomes this view's nextOffset. A side value of exactly 0 turns clipping back on, so
     * neighbouring pages no longer draw outside the pager.
     */
    public void setSizeConfig(SizeConfig sizeConfig) {
        int sideMargin = sizeConfig.getNextOffset();
        if (sideMargin >= 0) {
            this.sideMargin = sideMargin;
            if (sideMargin == 0) {
                setClipChildren(true);
                viewPager.setClipChildren(true);
            } else {
                setClipChildren(false);
                viewPager.setClipChildren(false);
            }
        }

        int nextOffset = sizeConfig.getViewPagerLeftMargin();
        if (nextOffset >= 0) {
            this.nextOffset = nextOffset;
        }

        int paddingVertical = sizeConfig.getPaddingVertical();
        if (paddingVertical >= 0) {
            this.paddingVertical = paddingVertical;
            setPadding(0, paddingVertical, 0, paddingVertical);
        }

        int viewPagerPageMargin = sizeConfig.getViewPageMargin();
        if (viewPagerPageMargin >= 0) {
            this.pageMargin = viewPagerPageMargin;
            if (null != this.viewPager) {
                this.viewPager.setPageMargin(viewPagerPageMargin);
            }
        }

        if (sizeConfig.hideIndicator) {
            indicatorLayout.setVisibility(GONE);
        } else {
            indicatorLayout.setVisibility(VISIBLE);
        }
        // Stored so that updateIndicators does not make the dots visible again after they were
        // hidden here.
        hideIndicator = sizeConfig.hideIndicator;
        viewPager.setAutoPlay(sizeConfig.autoPlay);
        showShadow = sizeConfig.showShadow;
        updateLayoutSize();
    }

    /**
     * Width over height of the banner images. It must be set before setList, setSizeConfig or
     * setMode, because the height is the width divided by it.
     */
    public void setRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * Switches between the centered 60% layout and the margin-based layout, and resizes at once.
     */
    public void setMode(boolean fullWidthMode) {
        this.fullWidthMode = fullWidthMode;
        updateLayoutSize();
    }

    /**
     * Calls into the adapter directly, so setList must come first. The stored listener is also
     * passed to any adapter a later setList creates.
     */
    public void setOnBannerClickListener(BannerView.OnBannerClickListener onBannerClickListener) {
        this.bannerClickListener = onBannerClickListener;
        adapter.setOnBannerClickListener(onBannerClickListener);
    }

    /**
     * All three arguments are ignored; only the list's item count matters. A missing or empty list
     * hides the whole banner.
     */
    @Override
    public void onQueryFinish(boolean needReload, boolean success, String hint) {
        if (queryList != null && queryList.itemCount() > 0) {
            updateIndicators();
            updateLayoutSize();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * A single item gets no dots and a hidden row. For example, 3 items give 3 dots with a 5dp gap
     * after the first two. The dot at currentPage starts selected. When hideIndicator is set, the
     * row is still filled but stays GONE.
     */
    private void updateIndicators() {
        indicatorLayout.removeAllViews();
        if (queryList != null && queryList.itemCount() > 1) {
            if (!hideIndicator) {
                indicatorLayout.setVisibility(VISIBLE);
            }
        } else {
            indicatorLayout.setVisibility(GONE);
            return;
        }
        for (int i = 0; i < queryList.itemCount(); i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != queryList.itemCount() - 1) {
                layoutParams.rightMargin = DeviceUtils.dpToPx(5.0F, getContext());
            }
            imageView.setBackgroundResource(DrawableIds.indicatorDot);
            indicatorLayout.addView(imageView, layoutParams);
            imageView.setSelected(currentPage == i);
        }
    }

    /**
     * Numeric fields default to -1, which setSizeConfig reads as unset. The fields are
     * package-private, so only code in this package can set them.
     */
    public static class SizeConfig {

        int viewPageMargin = -1; //viewpager的margin
        int paddingVertical = -1; //上下的Padding
        int nextOffset = -1;
        int viewPagerLeftMargin = -1;
        int viewPagerRightMargin = -1;
        boolean showShadow = true; //是否显示阴影
        boolean hideIndicator = false; //是否隐藏indicator
        boolean autoPlay = true; //是否自动轮播

        public int getViewPageMargin() {
            return viewPageMargin;
        }


        public int getPaddingVertical() {
            return paddingVertical;
        }

        public int getViewPagerLeftMargin() {
            return viewPagerLeftMargin;
        }
        public int getNextOffset() {
            return nextOffset;
        }
        public int getViewPagerRightMargin() {
            return viewPagerRightMargin;
        }

        public boolean isShowShadow() {
            return showShadow;
        }
    }

}
