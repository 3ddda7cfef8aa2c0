/*
 * Stacks a collapsible header, a sticky bar and a ViewPager vertically, and scrolls the whole
 * layout by up to the header's height so the header slides away and the bar pins at the top.
 * Touches first pass through dispatchTouchEvent. When the current page's inner scroll view sits at
 * its top and the finger moves down, it can turn the drag into a CANCEL followed by a fresh DOWN.
 * onInterceptTouchEvent then decides, from the drag direction and the inner view's position,
 * whether this layout takes the gesture. onTouchEvent scrolls the layout and starts flings that
 * computeScroll plays out. lastY, dragging, touchRedirected and headerCollapsed are shared by
 * these three methods, and headerHeight, set in onSizeChanged, bounds every scroll through
 * scrollTo.
 */
package cn.cydevex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshGridView;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshListView;

import res.ResourceIds;

/**
 * 头部可折叠、导航栏吸顶、下方为ViewPager的纵向布局
 */
public class StickyNavLayout extends LinearLayout {
    private View headerView, stickyView;
    private ViewPager viewPager ;
    /**
     * Scroll range of the layout: the header's measured height, or 0 when the header is not
     * VISIBLE.
     */
    private int headerHeight ;
    /**
     * headerCollapsed is true exactly when the layout is scrolled by headerHeight. touchRedirected
     * marks that the current gesture was already handed from the inner view to this layout, so the
     * CANCEL/DOWN swap in dispatchTouchEvent happens at most once until onTouchEvent hands the
     * gesture back.
     */
    private boolean headerCollapsed = false, touchRedirected = false ;
    /**
     * Y of the previous event; dy in all three touch methods is measured from it.
     */
    private float lastY ;
    private VelocityTracker velocityTracker ;
    /**
     * Inner scrolling view of the page the ViewPager shows, looked up again on every MOVE by
     * findCurrentScrollView.
     */
    private ViewGroup currentScrollView ;
    private OverScroller scroller ;
    private int touchSlop, maxFlingVelocity, minFlingVelocity ;
    /**
     * Set once a move exceeds touchSlop; onTouchEvent only scrolls while it is set, and UP or
     * CANCEL clears it.
     */
    private boolean dragging ;

    public interface ScrollChangeListener {
    }

    /**
     * 可以下拉到顶部协议
     */
    public interface PullToTopView {
        /**
         * Returns true when the view is at its top and a further pull down should scroll this
         * layout instead.
         */
        boolean hasPullToTop();
    }

    public interface OnTopVisibilityChangedListener {
    }

    /**
     * Reads the platform touch slop and fling velocity limits, already scaled to the screen
     * density.
     */
    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context)
                .getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context)
                .getScaledMinimumFlingVelocity();
    }

    private void obtainVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Called after every scrollTo, so headerCollapsed also follows the steps of a fling.
     */
    private void updateHeaderState() {
        final int scrollY = getScrollY();
        headerCollapsed = scrollY == headerHeight;
    }

    /**
     * 获取当前ViewPager显示的Fragment的ScrollView控件
     */
    private void findCurrentScrollView() {
        int currentItem = viewPager.getCurrentItem();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof FragmentPagerAdapter) {
            FragmentPagerAdapter fragmentAdapter = (FragmentPagerAdapter) adapter;
            Fragment item = (Fragment) fragmentAdapter.instantiateItem(viewPager, currentItem);
            if (item.getView() != null) {
                currentScrollView = (ViewGroup) item.getView().findViewById(ResourceIds.stickyNavInnerScrollView);
            }
        } else if (adapter instanceof FragmentStatePagerAdapter) {
            FragmentStatePagerAdapter fragmentAdapter = (FragmentStatePagerAdapter) adapter;
            Fragment item = (Fragment) fragmentAdapter.instantiateItem(viewPager, currentItem);
            if (item.getView() != null) {
                currentScrollView = (ViewGroup) item.getView().findViewById(ResourceIds.stickyNavInnerScrollView);
            }
        }
    }

    public void flingContent(int velocity) {
        // Flings the scroll position between 0 and headerHeight; a negative velocity moves toward
        // 0 and expands the header. invalidate leads to computeScroll, which applies each step.
        scroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, headerHeight);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // On each frame while the fling runs, move to the scroller's position (clamped by
        // scrollTo) and ask for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final float dy = y - lastY;
                findCurrentScrollView();
                if (currentScrollView instanceof ScrollView) {
                    ScrollView scrollView = (ScrollView) currentScrollView;
                    //当ScrollView滚到顶部,此时应该滑动Header
                    if (scrollView.getScrollY() == 0 && headerCollapsed && dy > 0 &&
                        ! touchRedirected) {
                        // Cancel the children's gesture, then replay the same point as a DOWN so a
                        // new gesture starts and onInterceptTouchEvent can claim it on the next
                        // MOVE. The copy is obtained after the action was changed to CANCEL, so
                        // its action must be set back to DOWN.
                        touchRedirected = true;
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        MotionEvent down = MotionEvent.obtain(ev);
                        // This nested call sees a CANCEL, skips the switch cases and goes straight
                        // to the default dispatch, which reaches the children.
                        dispatchTouchEvent(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        // The DOWN passes through the ACTION_DOWN case and resets lastY, so the
                        // next dy starts from this point.
                        return dispatchTouchEvent(down);
                    }
                } else if (currentScrollView instanceof ListView || currentScrollView instanceof
                        PullToRefreshListView) {
                    ListView listView ;
                    if (currentScrollView instanceof ListView) {
                        listView = (ListView) currentScrollView ;
                    } else {
                        PullToRefreshListView prtListView = (PullToRefreshListView) currentScrollView ;
                        listView = prtListView.getRefreshableView() ;
                    }
                    // Same hand-off for lists; a PullToRefreshListView is checked through its
                    // inner ListView.
                    View c = listView.getChildAt(listView.getFirstVisiblePosition());
                    if (c != null && c.getTop() == 0 && headerCollapsed && dy > 0 &&
                        ! touchRedirected) {
                        touchRedirected = true;
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        MotionEvent down = MotionEvent.obtain(ev);
                        dispatchTouchEvent(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        return dispatchTouchEvent(down);
                    }
                } else if( currentScrollView instanceof RecyclerView )
                {
                    RecyclerView recyclerView = (RecyclerView) currentScrollView ;
                    // canScrollVertically(-1) false means the RecyclerView cannot scroll further
                    // up, that is, it is at its top.
                    if (! touchRedirected && ! ViewCompat.canScrollVertically(recyclerView, -1) && headerCollapsed && dy > 0 ) {
                        touchRedirected = true;
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        MotionEvent down = MotionEvent.obtain(ev);
                        dispatchTouchEvent(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        return dispatchTouchEvent(down);
                    }

                } else if (currentScrollView instanceof PullToRefreshGridView) {
                    PullToRefreshGridView mPullToRefreshGridView = (PullToRefreshGridView) currentScrollView;
                    HeaderGridView child = mPullToRefreshGridView.getRefreshableView();
                    View c = child.getChildAt(child.getFirstVisiblePosition());
                    if(c != null && c.getTop() == 0 && ! touchRedirected && headerCollapsed && dy > 0) {
                        touchRedirected = true;
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        MotionEvent down = MotionEvent.obtain(ev);
                        dispatchTouchEvent(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        return dispatchTouchEvent(down);
                    }
                } else if (currentScrollView instanceof PullToTopView) {
                    PullToTopView ptView = (PullToTopView) currentScrollView ;
                    // Unlike the other branches, this one does not require the header to be
                    // collapsed; the view's own hasPullToTop decides.
                    if (! touchRedirected && ptView.hasPullToTop() && dy > 0) {
                        touchRedirected = true;
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        MotionEvent down = MotionEvent.obtain(ev);
                        dispatchTouchEvent(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        return dispatchTouchEvent(down);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are found by id once inflation completes; the pager id must belong to a
        // ViewPager, or inflation fails with a RuntimeException.
        headerView = findViewById(ResourceIds.stickyNavTopView);
        stickyView = findViewById(ResourceIds.stickyNavBar);
        View v = findViewById(ResourceIds.stickyNavViewPager);
        if (!(v instanceof ViewPager)) {
            throw new RuntimeException("id_stickynavlayout_viewpager show used by ViewPager !");
        }
        viewPager = (ViewPager) v;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                final float dy = y - lastY;

                findCurrentScrollView();
                // Only moves beyond touchSlop count, and dragging is set even when the gesture
                // stays with the children. The layout takes the gesture in two cases. If the
                // finger moves up while the header is still partly visible, the header collapses
                // first. If the finger moves down while the inner view is at its top and the
                // layout is scrolled, the header expands before the content.
                if (Math.abs(dy) > touchSlop) {
                    dragging = true;
                    if (currentScrollView instanceof ScrollView) {
                        ScrollView scrollView = (ScrollView) currentScrollView;
                        if ((!headerCollapsed && dy < 0)
                                || (scrollView.getScrollY() == 0 && getScrollY() != 0 && dy > 0)) {
                            obtainVelocityTracker();
                            velocityTracker.addMovement(ev);
                            // lastY advances only when intercepting, so onTouchEvent measures its
                            // first dy from here.
                            lastY = y;
                            return true;
                        }
                    } else if (currentScrollView instanceof ListView ||
                            currentScrollView instanceof PullToRefreshListView) {
                        ListView absListView;
                        if (currentScrollView instanceof ListView) {
                            absListView = (ListView) currentScrollView;
                        } else {
                            PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) currentScrollView;
                            absListView = pullToRefreshListView.getRefreshableView();
                        }
                        View c = absListView.getChildAt(absListView.getFirstVisiblePosition());

                        // An empty list, with no children, is intercepted in either direction once
                        // the move passes the slop.
                        if ((!headerCollapsed && dy < 0) ||
                                ((dy > 0 && absListView.getFirstVisiblePosition() == 0 &&
                                        c != null && c.getTop() == absListView.getPaddingTop() && getScrollY() != 0) ||
                                        absListView.getChildCount() == 0)) {
                            obtainVelocityTracker();
                            velocityTracker.addMovement(ev);
                            lastY = y;
                            return true;
                        }
                    } else if (currentScrollView instanceof RecyclerView) {
                        RecyclerView recyclerView = (RecyclerView) currentScrollView;
                        if ((! headerCollapsed && dy < 0) ||
                                ( ! ViewCompat.canScrollVertically(recyclerView, -1) && dy > 0 && getScrollY() != 0) ) {
                            obtainVelocityTracker();
                            velocityTracker.addMovement(ev);
                            lastY = y;
                            return true;
                        }
                    } else if (currentScrollView instanceof PullToRefreshGridView) {
                        PullToRefreshGridView mPullToRefreshGridView = (PullToRefreshGridView) currentScrollView;
                        HeaderGridView child = mPullToRefreshGridView.getRefreshableView();
                        View c = child.getChildAt(child.getFirstVisiblePosition());
                        if ((dy < 0 && !headerCollapsed) ||
                                (dy > 0 && child.getFirstVisiblePosition() == 0 && c != null
                                        && c.getTop() == child.getPaddingTop() && getScrollY() != 0) ||
                                child.getChildCount() == 0) {
                            obtainVelocityTracker();
                            velocityTracker.addMovement(ev);
                            lastY = y;
                            return true;
                        }
                    } else if (currentScrollView instanceof PullToTopView) {
                        PullToTopView ptView = (PullToTopView) currentScrollView ;
                        if ((dy < 0 && ! headerCollapsed) ||
                                (dy > 0 && ptView.hasPullToTop() && getScrollY() != 0) ) {
                            obtainVelocityTracker();
                            velocityTracker.addMovement(ev);
                            lastY = y;
                            return true;
                        }
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                // Clearing state here also covers gestures the children kept, where onTouchEvent
                // never ran.
                dragging = false ;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false ;
                recycleVelocityTracker();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A hidden header gives a range of 0, so the layout never scrolls.
        if (headerView.getVisibility() == VISIBLE) {
            headerHeight = headerView.getMeasuredHeight();
        } else {
            headerHeight = 0;
        }

        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // The pager fills the layout minus the sticky bar, so once the header is scrolled off, the
        // bar and pager fill the view exactly; a 1920 px layout with a 120 px bar gives an 1800 px
        // pager.
        params.height = getMeasuredHeight() - stickyView.getMeasuredHeight();
        viewPager.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event, including the first DOWN, feeds the tracker used for the fling on UP.
        obtainVelocityTracker();
        velocityTracker.addMovement(ev);
        final int action = ev.getAction();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastY = y;
                // Returning true on DOWN keeps the rest of the gesture coming to this view; any
                // running fling is stopped first.
                return true;
            case MotionEvent.ACTION_MOVE:
                final float dy = y - lastY;
                Log.d("TAG", "dy = " + dy + " , y = " + y + " , mLastY = " + lastY);
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }

                if (dragging) {
                    // The content follows the finger: dy = -40 (finger up 40 px) scrolls by +40
                    // and collapses the header further, and scrollTo clamps the result.
                    scrollBy(0, (int) -dy);
                    // Once the header is fully collapsed and the finger still moves up, the event
                    // is sent through dispatchTouchEvent as a DOWN so the children start a new
                    // gesture and keep scrolling. touchRedirected is cleared so a later pull down
                    // can be handed back to this layout.
                    if (getScrollY() == headerHeight && dy < 0) {
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(ev);
                        touchRedirected = false ;
                    }
                }

                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false ;
                // Velocity is in pixels per second, capped at maxFlingVelocity. It is negated for
                // flingContent because a downward finger (positive) must reduce the scroll: 2000
                // becomes -2000 and the header expands.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minFlingVelocity) {
                    flingContent(-velocityY);
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false ;
                recycleVelocityTracker();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps y to the range 0 to headerHeight: with headerHeight 300, -30 becomes 0 and 350
        // becomes 300. The super call is skipped when nothing changes, but headerCollapsed is
        // refreshed either way.
        if (y < 0) {
            y = 0;
        }
        if (y > headerHeight) {
            y = headerHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        updateHeaderState();
    }

    public void setOnTopVisibilityChangedListener(OnTopVisibilityChangedListener
                                                          onTopVisibilityChangedListener) {

    }

    public void setScrollChangeListener(ScrollChangeListener scrollChangeListener )
    {

    }
}
