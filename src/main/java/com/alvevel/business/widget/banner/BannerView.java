/*
 * A banner carousel: an InfiniteLoopViewPager centred in this FrameLayout, a row of dot indicators
 * along the bottom and an optional custom BannerIndicator. setList wraps the list in a new
 * BannerAdapter, and for a QueryList it registers for query completion, so onQueryFinish can hide
 * the view when the list is empty or rebuild the dots and sizes. updateLayoutSize takes the pager
 * width from the landscape screen width and the height from ratio, then passes both to the
 * adapter. Page selections update the dots and the custom indicator before reaching the optional
 * external listener.
 */
package com.alvevel.business.widget.banner;

import android.annotation.TargetApi;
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

import cn.cydevex.data.list.BaseList;
import cn.cydevex.data.list.IQueryList;
import cn.cydevex.ui.widget.InfiniteLoopViewPager;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.server.QueryList;

import app.util.AppContextHolder;

import app.ids.DrawableIds;

import banner.BannerItem;
import carousel.BannerIndicator;

public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener, IQueryList.QueryFinishListener {
    /**
     * Shared static spacing of 4dp; the adapter uses it as shadow padding and blur, and the height
     * formulas here add it twice.
     */
    public static int pageSpacing = DeviceUtils.dpToPx(4.0F, AppContextHolder.getAppContext());

    /**
     * A value of -1 means keep the current setting: setSizeConfig copies only the fields that are
     * 0 or more. The two viewPager margins have no setters, so outside this package they stay -1.
     */
    public static class SizeConfig {
        int viewPageMargin = -1;
        int paddingVertical = -1;
        int nextOffset = -1;
        int viewPagerLeftMargin = -1;
        int viewPagerRightMargin = -1;
        boolean showShadow = true;
        boolean hideIndicator = false;
        boolean autoPlay = true;

        public void setHideIndicator(boolean hideIndicator) {
            this.hideIndicator = hideIndicator;
        }

        public void setNextOffset(int nextOffset) {
            this.nextOffset = nextOffset;
        }

        public void setPaddingVertical(int paddingVertical) {
            this.paddingVertical = paddingVertical;
        }

        public void setShowShadow(boolean showShadow) {
            this.showShadow = showShadow;
        }

        public void setViewPageMargin(int viewPageMargin) {
            this.viewPageMargin = viewPageMargin;
        }

        public int getNextOffset() {
            return nextOffset;
        }

        public int getPaddingVertical() {
            return paddingVertical;
        }

        public int getViewPageMargin() {
            return viewPageMargin;
        }

        public int getViewPagerLeftMargin() {
            return viewPagerLeftMargin;
        }

        public int getViewPagerRightMargin() {
            return viewPagerRightMargin;
        }

        public boolean isShowShadow() {
            return showShadow;
        }
    }

    public interface OnBannerClickListener {
        void onBannerClick(BannerItem item, int position);
    }

    public interface OnBannerDoubleClickListener {

    }

    private BaseList list;
    private BannerAdapter adapter;
    private OnBannerClickListener bannerClickListener;
    private InfiniteLoopViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Last selected page, used to mark the matching dot when refreshIndicators rebuilds the dots.
     */
    private int currentPage;
    /**
     * Gap between pages given to setPageMargin; in normal mode it is also subtracted twice from
     * the pager width.
     */
    private int pageMargin = DeviceUtils.dpToPx(4.0F, getContext());
    private BannerIndicator indicator;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private int paddingVertical = DeviceUtils.dpToPx(6.0F, getContext());
    /**
     * Space left beside the pager in normal mode; with clipping off, neighbouring pages can draw
     * into it.
     */
    private int nextOffset = DeviceUtils.dpToPx(18.0F, getContext());
    /**
     * When negative, nextOffset is used as the left space too.
     */
    private int viewPagerLeftMargin = -1;

    private boolean fullWidthMode;
    /**
     * 是否展示shadow
     */
    private boolean showShadow = true;
    private boolean hideIndicator = false;
    /**
     * Width-to-height ratio of the image, 0 until setRatio; it is used only on the next
     * updateLayoutSize.
     */
    private float ratio;

    public BannerView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Rebuilds the dots from scratch, one per item, with a 5dp gap after each dot except the last,
     * and the currentPage dot selected. With fewer than two items the row is hidden. Otherwise it
     * is shown only if hideIndicator is false, and if hideIndicator is true the row keeps whatever
     * visibility setSizeConfig gave it.
     */
    private void refreshIndicators() {
        indicatorLayout.removeAllViews();
        if (list == null || list.itemCount() <= 1) {
            indicatorLayout.setVisibility(GONE);
        } else {
            if (!hideIndicator) {
                indicatorLayout.setVisibility(VISIBLE);
            }
            for (int i = 0; i < list.itemCount(); ++i) {
                ImageView view = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i != list.itemCount() - 1) {
                    lp.rightMargin = DeviceUtils.dpToPx(5.0F, getContext());
                }
                view.setBackgroundResource(DrawableIds.indicatorDot);
                indicatorLayout.addView(view, lp);
                view.setSelected(currentPage == i);
            }
        }
        if (indicator != null) {
            indicator.onPositionChanged(0, list.itemCount());
        }
    }


    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Clipping is turned off on both this frame and the pager so pages outside the pager's bounds
     * stay visible. The offscreen limit of 2 keeps two pages built on each side.
     */
    private void initViews() {
        viewPager = new InfiniteLoopViewPager(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(viewPager, lp);
        viewPager.setOnPageChangeListener(this);
        viewPager.setPageMargin(pageMargin);

        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setPadding(0, 0, 0, DeviceUtils.dpToPx(12.0F, getContext()));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(indicatorLayout, lp);

        setClipChildren(false);
        viewPager.setClipChildren(false);
        viewPager.setOffscreenPageLimit(2);

        setPadding(0, paddingVertical, 0, paddingVertical);
        // Forwards touches anywhere on this frame to the pager, so swipes on the padding or side
        // margins also scroll it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Full-width mode makes the pager 60% of the landscape width with 20% margins each side.
     * Without a shadow the height is width / ratio. With a shadow the image area excludes 2 *
     * pageSpacing, which is then added back: for width 600, pageSpacing 12 and ratio 2, the height
     * is 24 + 576 / 2 = 312. The frame is 2 * paddingVertical taller than the pager.
     */
    private void updateLayoutSize() {
        if (getContext() == null) {
            return;
        }
        if (fullWidthMode) {
            int width = (int) (DeviceUtils.getLandscapeWidth(getContext()) * 0.6);
            int mHeight;
            if (!showShadow) {
                mHeight = (int) (width / ratio);
            } else {
                mHeight = pageSpacing * 2 + (int) ((width - (pageSpacing * 2)) / ratio);
            }
            viewPager.getLayoutParams().height = mHeight;
            viewPager.getLayoutParams().width = width;
            this.getLayoutParams().height = (paddingVertical * 2) + mHeight;
            ((ViewGroup.MarginLayoutParams) viewPager.getLayoutParams()).leftMargin = (int) (DeviceUtils.getLandscapeWidth(getContext()) * 0.2);
            ((ViewGroup.MarginLayoutParams) viewPager.getLayoutParams()).rightMargin = (int) (DeviceUtils.getLandscapeWidth(getContext()) * 0.2);
            // The shadow flag is set first so that pages rebuilt by handleScreenChange use it.
            if (adapter != null) {
                adapter.setShowShadow(showShadow);
                adapter.handleScreenChange(width, mHeight);
            }
        } else {
            // The width is the screen less both page margins and both side spaces. For example,
            // 1080 - 2 * 12 - (54 + 54) = 948, and the margins below add each side back, so pager
            // and margins span the screen.
            int width = DeviceUtils.getLandscapeWidth(getContext()) - pageMargin * 2;
            width -= nextOffset + (viewPagerLeftMargin >= 0 ? viewPagerLeftMargin : nextOffset);
            int mHeight;
            if (!showShadow) {
                mHeight = (int) (width / ratio);
            } else {
                mHeight = pageSpacing * 2 + (int) ((width - (2 * pageSpacing)) / ratio);
            }
            viewPager.getLayoutParams().height = mHeight;
            viewPager.getLayoutParams().width = width;
            this.getLayoutParams().height = paddingVertical * 2 + mHeight;
            if (viewPagerLeftMargin >= 0) {
                ((ViewGroup.MarginLayoutParams) viewPager.getLayoutParams()).leftMargin = viewPagerLeftMargin + pageMargin;
            } else {
                ((ViewGroup.MarginLayoutParams) viewPager.getLayoutParams()).leftMargin = nextOffset + pageMargin;
            }
            ((ViewGroup.MarginLayoutParams) viewPager.getLayoutParams()).rightMargin = nextOffset + pageMargin;
            if (adapter != null) {
                adapter.setShowShadow(showShadow);
                adapter.handleScreenChange(width, mHeight);
            }
        }
    }

    public BannerAdapter getAdapter() {
        return this.adapter;
    }

    public ViewPager getViewPaper() {
        return this.viewPager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The dot index equals the position the pager reports.
        for (int i = 0; i < indicatorLayout.getChildCount(); ++i) {
            indicatorLayout.getChildAt(i).setSelected(i == position);
        }
        currentPage = position;
        if (indicator != null) {
            indicator.onPositionChanged(position, list.itemCount());
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onQueryFinish(boolean success, boolean empty, String tips) {
        // Hides the banner whenever the list is null or empty, whatever the success flag says.
        if (list == null || list.itemCount() <= 0) {
            setVisibility(GONE);
        } else {
            refreshIndicators();
            updateLayoutSize();
            setVisibility(VISIBLE);
        }
    }

    public void setImageScaleType(ImageView.ScaleType type) {
        // Does nothing before setList creates the adapter, and reaches only pages built
        // afterwards.
        if (adapter != null && type != null) {
            adapter.setImageScaleType(type);
        }
    }

    public void setIndicatorView(BannerIndicator v) {
        // The old indicator is removed only when it is a View; the new one must be a View or the
        // cast below throws.
        if (indicator != null && indicator instanceof View) {
            removeView((View) indicator);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        addView((View) v, lp);
        indicator = v;
    }

    public void setIntervalMillSeconds(int millSeconds) {
        viewPager.setIntervalMillSeconds(millSeconds);
    }

    public void setList(BaseList list) {
        this.list = list;
        // Runs before the new adapter exists, so it hides an empty banner at once, but any resize
        // inside it reaches only the previous adapter.
        onQueryFinish(true, true, "");
        // A listener set earlier is passed in here; later calls to setOnBannerClickListener
        // forward to this adapter directly.
        adapter = new BannerAdapter(getContext(), list, bannerClickListener);
        viewPager.setAdapter(adapter);
        if (list instanceof QueryList) {
            ((QueryList) list).registerOnQueryFinishListener(this);
        }
        // Repeated after the adapter is attached so the new adapter receives the page size through
        // handleScreenChange.
        refreshIndicators();
        updateLayoutSize();
    }

    /**
     * 当ViewPage 占据整个屏幕的宽度
     *
     * @param full true
     */
    public void setMode(boolean full) {
        // Relayouts at once; pages are rebuilt at the new size if an adapter exists.
        this.fullWidthMode = full;
        updateLayoutSize();
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.bannerClickListener = listener;
        if (adapter != null) {
            adapter.setOnBannerClickListener(listener);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        this.pageChangeListener = l;
    }

    public void setScrollDuration(int duration) {
        viewPager.setScrollDuration(duration);
    }

    public void setSizeConfig(SizeConfig config) {
        if (config.nextOffset >= 0) {
            nextOffset = config.nextOffset;
            // With no side space, nothing should show beyond the pager, so clipping is turned back
            // on; a positive offset turns it off so neighbours show.
            if (config.nextOffset == 0) {
                setClipChildren(true);
                viewPager.setClipChildren(true);
            } else {
                setClipChildren(false);
                viewPager.setClipChildren(false);
            }
        }
        if (config.viewPagerLeftMargin >= 0) {
            viewPagerLeftMargin = config.viewPagerLeftMargin;
        }
        if (config.paddingVertical >= 0) {
            paddingVertical = config.paddingVertical;
            setPadding(0, paddingVertical, 0, paddingVertical);
        }
        if (config.viewPageMargin >= 0) {
            pageMargin = config.viewPageMargin;
            if (viewPager != null) {
                viewPager.setPageMargin(pageMargin);
            }
        }
        // Sets the dot row's visibility directly; later dot rebuilds switch it on only when
        // hideIndicator is false.
        if (config.hideIndicator) {
            indicatorLayout.setVisibility(GONE);
        } else {
            indicatorLayout.setVisibility(VISIBLE);
        }
        hideIndicator = config.hideIndicator;
        // Auto-play, shadow and indicator settings are applied on every call, even when left at
        // their defaults, and the layout is then recomputed.
        viewPager.setAutoPlay(config.autoPlay);
        showShadow = config.showShadow;
        updateLayoutSize();
    }
}
