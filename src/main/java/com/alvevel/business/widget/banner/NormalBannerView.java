/*
 * Shows a horizontally paging image banner built from a RecyclerView with a horizontal
 * LinearLayoutManager and a PagerSnapHelper, so each fling settles on one item. A scroll listener
 * turns the visible range into the current page and reports it, reduced to an index into data, to
 * an optional BannerIndicator laid over the bottom edge. In infinite mode the adapter reports
 * Integer.MAX_VALUE items and setCurPosition starts near adapter position 1000, so the user can
 * swipe both ways, and item positions are folded back with position % data size. Height is derived
 * from width and ratio when the parent does not fix it, and dispatchTouchEvent decides whether the
 * parent may take horizontal drags.
 */
package com.alvevel.business.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.widget.WidthFillImageView;

import carousel.BannerIndicator;
import banner.BannerItem;

import java.util.List;

/**
 * <pre>
 *     desc   : 一般用在banner条的位置
 * </pre>
 */
public class NormalBannerView<T extends BannerItem> extends FrameLayout implements View.OnTouchListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BannerAdapter2 adapter;
    private PagerSnapHelper snapHelper;
    /**
     * Holds whatever setCurPosition last received or the scroll listener last computed; the
     * listener stores the raw adapter position and only reduces it modulo the data size when an
     * indicator is set.
     */
    private int curPosition = 0;
    //当前位置
    private boolean infinite = false;
    //是否无限滑动
    private GestureDetector gestureDetector;
    /**
     * Shared by the layout manager override below, so every smoothScrollToPosition reuses this one
     * scroller and its speed.
     */
    private LinearSmoothScroller smoothScroller;
    private int lastTouchPosition;
    private int corner = 0;
    //圆角
    private BannerIndicator indicatorView;
    private int fillType = 0; //填充方式
    private float ratio = 1f; //宽高比
    private int maxHeight = 0; //最大高度
    private float downX;
    private float downY;
    /**
     * Raw list shared by the adapter and the setters; null and empty both give a real count of
     * zero.
     */
    private List data = null;

    public NormalBannerView(Context context) {
        this(context, null);
    }

    public NormalBannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //recyclerView
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Time per pixel is 150 ms divided by the screen density in dpi, e.g. 150/480 ≈ 0.31 ms
        // per pixel at 480 dpi, so a 1080-pixel page takes about 340 ms.
        smoothScroller = new LinearSmoothScroller(context) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 150f / displayMetrics.densityDpi;
            }
        };
        // Overridden so that smooth scrolls run through the custom scroller above and take its
        // speed.
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BannerAdapter2();
        recyclerView.setAdapter(adapter);
        snapHelper = new PagerSnapHelper();
        // Snapping makes each fling settle on a single item, which the midpoint rule in onScrolled
        // relies on.
        snapHelper.attachToRecyclerView(recyclerView);
        //滚动监测
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Midpoint of the first and last visible positions with integer division: while
                // pages 4 and 5 are both visible this gives 4, and once snapped with only page 5
                // visible it gives 5.
                curPosition = (layoutManager.findFirstVisibleItemPosition() + layoutManager.findLastVisibleItemPosition()) / 2;
                // An empty list gives -1 for both visible positions, so the midpoint is negative
                // and nothing is reported, which also keeps the modulo below from dividing by a
                // zero count.
                if (indicatorView == null || curPosition < 0 || curPosition >= adapter.getItemCount()) {
                    return;
                }
                // Maps an infinite-mode position to a data index, e.g. 1004 with 3 items gives 2.
                curPosition = curPosition % adapter.getRealCount();
                indicatorView.onPositionChanged(curPosition, adapter.getRealCount());
            }
        });
        // Both callbacks return the default result; touches reach this detector only through
        // onTouch on the item views.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return super.onSingleTapConfirmed(e);
            }
        });

    }

    /**
     * Adapter over the outer data field; in infinite mode it reports far more positions than
     * items, and getItem folds them back with a modulo.
     */
    class BannerAdapter2 extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each page is one full-size image view; the view holder wraps it without adding
            // fields.
            WidthFillImageView widthFillImageView = new WidthFillImageView(parent.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            widthFillImageView.setLayoutParams(params);
            return new BannerViewHolder(widthFillImageView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((BannerViewHolder) holder, position);
        }

        public void bindItem(BannerViewHolder holder, final int position) {
            WidthFillImageView imageView = (WidthFillImageView) holder.itemView;
            // Routes item touches to onTouch so the gesture detector sees them.
            imageView.setOnTouchListener(NormalBannerView.this);
            AppHolder.getInstance().getImageLoader();
            getItem(position);
            // getItem 始终返回 null，无法继续绑定
            throw null;
        }

        @Override
        public int getItemCount() {
            int realCount = getRealCount();
            // A single item is never made infinite, so it cannot be swiped past itself; otherwise
            // Integer.MAX_VALUE leaves room for the 1000-based positions chosen in setCurPosition.
            if (realCount > 1 && infinite) {
                return Integer.MAX_VALUE;
            }
            return realCount;
        }

        public int getRealCount() {
            if (data == null) {
                return 0;
            }
            return data.size();
        }

        /**
         * Wraps the position into the data range first, e.g. position 7 with 3 items reads index
         * 1.
         */
        public BannerItem getItem(int position) {
            if (data != null && !data.isEmpty()) {
                position = position % data.size();
                android.support.v4.media.session.b_2.a(data.get(position));
            }
            return null;
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int position = layoutManager.getPosition(view);
        // NO_POSITION leaves the event unconsumed so normal handling continues.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        lastTouchPosition = position;
        gestureDetector.onTouchEvent(motionEvent);
        // Returning true consumes the event on the item view, so that view's own onTouchEvent is
        // not called.
        return true;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View inflate) {
            super(inflate);
        }
    }

    /**
     * 滑动到某一个项
     *
     * @param position 位置
     * @param focus    未使用
     */
    public void selectPosition(int position, boolean focus) {
        // Delegates entirely to setCurPosition, which jumps without animation.
        setCurPosition(position);
    }

    //重新设置高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width size is taken, and it is read from the incoming spec rather than from the
        // first measure result.
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
            //不是固定值 需要重设
            int height = Math.round(measuredWidth / ratio);
            if (maxHeight > 0) {
                height = Math.min(maxHeight, height);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // Measures again with the exact height so the RecyclerView and indicator are laid out to
        // it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置圆角
     *
     * @param corner 圆角
     */
    public void setCorner(int corner) {
        this.corner = corner;
    }

    /**
     * 设置现在的位置
     *
     * @param position 位置
     */
    public void setCurPosition(int position) {
        //如果是无限可能需要重设位置
        this.curPosition = position;
        if (infinite) {
            int realCount = adapter.getRealCount();
            // Searches the block [1000, 1000 + count) for the position congruent to the requested
            // index, e.g. with 3 items and index 2 it settles on 1001; an index not below the
            // count finds no match and the raw position is used, and an empty list skips the loop.
            for (int i = 1000; i < 1000 + realCount; i++) {
                if (i % adapter.getRealCount() == curPosition) {
                    position = i;
                }
            }
        }
        // Jumps without animation; the indicator is then given the stored index directly rather
        // than waiting for onScrolled.
        recyclerView.scrollToPosition(position);
        if (indicatorView != null) {
            indicatorView.onPositionChanged(curPosition, adapter.getRealCount());
        }
    }

    /**
     * 设置数据
     *
     * @param data 数据
     */

    public void setData(List<T> data) {
        this.data = data;
        // The adapter is refreshed before reselecting so scrollToPosition works against the new
        // item count, and the stored index is reapplied to the new list.
        adapter.notifyDataSetChanged();
        selectPosition(curPosition, false);
    }

    /**
     * 设置图片填充方式
     *
     * @param fillType 填充方式
     */
    public void setFillType(int fillType) {
        this.fillType = fillType;
    }

    /**
     * 设置指示器
     * 指示器必须是 View，否则忽略
     *
     * @param indicatorView 指示器
     */
    public void setIndicatorView(BannerIndicator indicatorView) {
        // Only a View can be added as a child, so other BannerIndicator implementations are
        // ignored and the previous indicator stays.
        if (!(indicatorView instanceof View)) {
            return;
        }
        if (this.indicatorView != null && this.indicatorView instanceof View) {
            // Removing the old one keeps at most one indicator over the banner.
            this.removeView((View) this.indicatorView);
        }
        // Full width, content height, pinned to the bottom of the FrameLayout over the pages.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        this.addView((View) indicatorView, layoutParams);
        this.indicatorView = indicatorView;
    }

    /**
     * 设置是否无限滚动
     *
     * @param infinite 是否无限滚动
     */
    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
        // The item count switches between the real count and Integer.MAX_VALUE, so the adapter
        // must be refreshed; the scroll position is left as is until setCurPosition or setData
        // runs.
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置最大高度
     *
     * @param maxHeight 最大高度
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }


    /**
     * 设置banner宽高比
     *
     * @param ratio 宽高比
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        // The height is derived from ratio in onMeasure, so a new layout pass is needed;
        // setMaxHeight waits for the next measure.
        requestLayout();
    }

    public int getCorner() {
        return corner;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public List<T> getData() {
        return data;
    }

    public int getFillType() {
        return fillType;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public float getRatio() {
        return ratio;
    }

    public OnBannerClickListener getOnBannerClickListener() {
        return null;
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //如果横向的滑动距离大于垂向滑动距离 事件拦截 否则放行
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Records the down point; every later move is compared to it, not to the previous
                // move.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float deltaX = moveX - downX;
                float deltaY = moveY - downY;
                // Only mostly horizontal drags are handled here; vertical ones fall through
                // untouched so a scrolling parent keeps them.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    //如果左滑动且无法向左 或 右滑动且无法向右
                    boolean disParent = false;
                    // A leftward drag (negative delta) moves content toward the end, checked with
                    // direction 1, and a rightward drag checks direction -1; at either end the
                    // parent is left free to intercept, so an outer pager can take the swipe.
                    if (moveX - downX < 0 && !recyclerView.canScrollHorizontally(1)
                    ) {
                        disParent = true;
                    } else if (moveX - downX > 0 && !recyclerView.canScrollHorizontally(-1)) {
                        disParent = true;
                    } else {
                        disParent = false;
                    }
                    if (disParent) {
                        return super.dispatchTouchEvent(ev);
                    }
                    // Inside the range the parent is asked not to intercept, keeping the
                    // horizontal drag on the banner.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * banner条目点击监听
     */
    public abstract class OnBannerClickListener {
    }
}
