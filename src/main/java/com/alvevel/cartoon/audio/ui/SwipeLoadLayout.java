/*
 * Wraps a horizontally scrolling RecyclerView with a side loading panel that can be pulled out
 * once the list is at its right end. As the list's nested scrolling parent, onNestedPreScroll
 * scales each horizontal drag and moveLoadingView grows or shrinks the panel width. The list is
 * shifted left by the same amount. onStopNestedScroll then calls finishSwipe, which animates the
 * width back to zero. The fields direction, directionLocked and loading are shared by these steps
 * and gate one another. Separately, dispatchTouchEvent decides on each move whether ancestors may
 * take the gesture.
 */
package com.alvevel.cartoon.audio.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewParentCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DrawableRes2;
import app.util.IdRes;
import app.util.LayoutRes2;
import cn.cydevex.util.DeviceUtils;

import java.util.LinkedList;
import java.util.List;

public class SwipeLoadLayout extends FrameLayout implements NestedScrollingParent, NestedScrollingChild {
    private FrameLayout loadingContainer;
    private ImageView loadingIcon;
    private RecyclerView recyclerView;
    private boolean loading = false;
    private NestedScrollingParentHelper parentHelper;
    private NestedScrollingChildHelper childHelper;
    /**
     * Scratch array reused for each pre-scroll dispatch to an ancestor; it receives the x and y
     * that the ancestor consumed.
     */
    private final int[] consumedOffset = new int[2];
    private final int[] parentOffset = new int[2];
    /**
     * Both offsets are replaced in initView. maxOffset becomes 75dp converted by
     * DeviceUtils.dpToPx, and triggerOffset becomes half of it; if the conversion gives 150px, the
     * trigger is 75px.
     */
    private volatile float triggerOffset = 200.0F;
    private volatile float maxOffset = 400.0F;
    /**
     * -1 means no direction is chosen yet, 0 means a drag past the left end, and 1 means a drag
     * past the right end. Only 1 moves the panel. directionLocked holds the choice until
     * finishSwipe, reset or a panel width of zero clears it.
     */
    private int direction = -1;
    private boolean directionLocked = false;
    private String logTag = "SwipeLoadLayout";
    public interface OnLoadingListener{}
    public void setOnLoadingListener(OnLoadingListener onLoadingListener){
        // 监听器暂未使用
    }
    public SwipeLoadLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public SwipeLoadLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SwipeLoadLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The inflated layout must supply the container, icon and list ids. Most later methods use
        // these views directly.
        inflate(getContext(), LayoutRes2.street, this);
        loadingContainer = findViewById(IdRes.loading_container);
        loadingIcon = findViewById(IdRes.loading_icon);
        recyclerView = findViewById(IdRes.list);
        maxOffset = DeviceUtils.dpToPx(75.0F, getContext());
        triggerOffset = maxOffset / 2.f;
        initHelpers();
    }

    private void initHelpers() {
        parentHelper = new NestedScrollingParentHelper(this);
        childHelper = new NestedScrollingChildHelper(this);
        // Child-side nested scrolling starts disabled. With it off, each isNestedScrollingEnabled
        // guard below skips both forwarding to ancestors and the ancestor check in
        // onNestedPreScroll.
        setNestedScrollingEnabled(false);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // The child-side dispatch methods delegate to childHelper, which only reaches an ancestor
        // while a nested scroll started by startNestedScroll is active.
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }
    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    /**
     * True while a release animation is running.
     */
    public boolean isLoading(){
        return loading;
    }

    /**
     * Touch position of the previous event, used to compute the per-move deltas in
     * dispatchTouchEvent.
     */
    private float lastX = 0;
    private float lastY = 0;
    private final List listeners = new LinkedList();
    /**
     * -1 before any decision in a gesture, 1 once ancestors are allowed to intercept, 0 once they
     * are blocked. It keeps the same request from being repeated on every move, and
     * onStopNestedScroll resets it.
     */
    private int interceptState = -1;

    // 水平滑动时禁止父布局拦截，竖直滑动时交给父布局处理
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                    // Blocks ancestors at once so a horizontal drag can begin; the first move
                    // decides whether they get the gesture back.
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event, because lastX and lastY are updated
                // after every action, including ACTION_DOWN. For example, a move of 3px across and
                // 10px down counts as vertical and lets ancestors intercept.
                float deltaX = x - lastX;
                float deltaY = y - lastY;
                boolean checkedInterceptEvent = Math.abs(deltaX) < Math.abs(deltaY);
                Log.i(logTag, " if parent intercepted the event. " + checkedInterceptEvent);
                if (interceptState !=1 &&  checkedInterceptEvent) {
                    interceptState = 1;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }else if (!checkedInterceptEvent) {
                    if (interceptState != 0){
                        getParent().requestDisallowInterceptTouchEvent(true);
                        interceptState = 0;
                    }
                }
            case MotionEvent.ACTION_UP:
                break;

        }
        lastX = x;
        lastY = y;
        return super.dispatchTouchEvent(ev);
    }

    public boolean canScrollRight() {
        if (recyclerView == null) {
            return false;
        }
        // Direction 1 asks whether the list has more content to its right. Both edge checks return
        // false when no list was found.
        return ViewCompat.canScrollHorizontally(recyclerView, 1);
    }

    public boolean canScrollLeft() {
        if (recyclerView == null) {
            return false;
        }
        return ViewCompat.canScrollHorizontally(recyclerView, -1);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int[] parentConsumed = this.consumedOffset;
        double swipeFactor;
        // If an enabled ancestor consumes part of the remaining delta, that share is added to
        // consumed and the swipe is skipped for this event.
        if (this.isNestedScrollingEnabled() && this.dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], parentConsumed, (int[]) null)) {
            consumed[0] += parentConsumed[0];
            consumed[1] += parentConsumed[1];
            return;
        }

        // With nested scrolling on and the list at its left edge, this finds the first visible
        // child of the cached ancestor that has a height. If that child sits above its parent's
        // top, the event is left alone; otherwise the check stops at that child.
        if (canScrollLeft() == false && this.isNestedScrollingEnabled()){
            if (nestedScrollParent != null && nestedScrollParent != recyclerView){
                ViewGroup parent = (ViewGroup) nestedScrollParent;
                if (parent.getChildCount() > 0){
                    int count = parent.getChildCount();
                    for (int i=0; i < count; i ++){
                        View child = parent.getChildAt(i);
                        if (child.getVisibility() != View.GONE  &&  child.getMeasuredHeight() > 0){
                            if (child.getTop() < 0){
                                return;
                            }else{
                                break;
                            }
                        }
                    }
                }
            }
        }
        swipeFactor = this.computeDragFactor(target, dx);
        // Rounds away from zero, so any nonzero dx moves at least one pixel. With a width of 1000
        // and x of 0 the factor is 0.4, so dx 3 gives 1.2 and moveDx becomes 2.
        int moveDx = (int) (swipeFactor > 0 ? Math.ceil(swipeFactor) : Math.floor(swipeFactor));
        loading = false;
        // The first movement past an end picks the direction for the rest of the drag.
        if (!directionLocked) {
            if (moveDx < 0 && !canScrollLeft()) {
                direction = 0;
                directionLocked = true;
            } else if (moveDx > 0 && !canScrollRight() && !loading) {
                direction = 1;
                directionLocked = true;
            }
        }

        // Both arguments are negated so that moveLoadingView adds moveDx to the panel width. A
        // positive dx, which past the right end means the finger is moving left, widens the panel.
        if (this.moveLoadingView(-moveDx, -dx)) {
            if (!this.canScrollLeft() && this.recyclerView.getTranslationX() > 0.0F && dx > 0) {
                consumed[0] += dx;
                return;
            }

            // While the list is shifted left and the drag goes back (dx < 0), the whole dx is
            // consumed, so the list does not scroll while the panel shrinks.
            if (!this.canScrollRight() && this.recyclerView.getTranslationX() < 0.0F && dx < 0) {
                consumed[0] += dx;
            }
        }

    }

    /**
     * Target X includes the translation set by this class, so the further the list is shifted, the
     * stiffer the drag gets. A width of 1000 shifted by 250 gives 750/1000 x 0.4 = 0.3. The floor
     * of 0.01 keeps a far-shifted list moving.
     */
    private double computeDragFactor(View target, int consumed) {
        int width = target.getMeasuredWidth();
        float offset = width - Math.abs(target.getX());
        double percent = offset / 1.0D / (double)width * 0.4F;
        if (percent <= 0.01) {
            percent = 0.01;
        }

        return (double)consumed * percent;
    }

    /**
     * True when the list is at its right end or the panel is already open, so the panel can keep
     * shrinking even after the list could scroll again.
     */
    private boolean isLoadingShown() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loadingContainer.getLayoutParams();
        return !canScrollRight() || params.width > 0;
    }


    /**
     * Returns true only when the panel width was updated. On false, onNestedPreScroll consumes
     * nothing and the list scrolls as usual.
     */
    private boolean moveLoadingView(float offsetDx, int offsetRawDx) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loadingContainer.getLayoutParams();
        if (loading){
            return false;
        }
        if (!isLoadingShown() || this.direction != 1) {
            return false;
        } else {
            // A width already past maxOffset is left unchanged, and only the icon is set.
            if (params.width > this.maxOffset) {
                loadingIcon.setImageResource(DrawableRes2.arrow_load_right);
                return false;
            } else {
                // A negative offsetDx widens the panel and shows the left arrow; a positive one
                // narrows it and shows the right arrow.
                params.width = (int) (params.width - offsetDx);
                if (offsetDx < 0) {
                    Log.i(logTag, offsetRawDx +"  向左滑动  "  );
                    loadingIcon.setImageResource(DrawableRes2.arrow_load_left);
                }
                if (offsetDx > 0) {
                    loadingIcon.setImageResource(DrawableRes2.arrow_load_right);
                    Log.i(logTag, offsetRawDx + "  开始往回滑动  ");
                }
                // The width is clamped to [0, maxOffset]; for example, 140 plus 20 with a
                // maxOffset of 150 gives 150.
                if (params.width > this.maxOffset) {
                    params.width = (int) this.maxOffset;
                }

                if (params.width < 0) {
                    params.width = 0;
                }
                 if (params.width == 0){
                      // 滑到头 释放锁  以免前面阻拦 会导致阻塞

                     directionLocked = false;
                     direction = -1;
                 }

                loadingContainer.setLayoutParams(params);
                // The list moves left by exactly the panel width.
                setContentTranslation(-params.width);
                return true;
            }
        }
    }

    private void setContentTranslation(float translation) {
        recyclerView.setTranslationX(translation);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            // Unconsumed scroll from the list goes to ancestors only when child nested scrolling
            // is on.
            if(this.isNestedScrollingEnabled()){
                dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, parentOffset);
            }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
        if(this.isNestedScrollingEnabled()){
            // Starts this view's own horizontal nested scroll with its ancestors, which caches
            // nestedScrollParent for the check in onNestedPreScroll.
            this.startNestedScroll(axes & 1);
            nestedScrollLocked = true;
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Accepts only horizontal scrolls (axis bit 1), and only while enabled and while no
        // animation holds loading.
        return this.isEnabled() && !loading && (axes & 1) != 0;
    }

    @Override
    public void onStopNestedScroll(View target) {
        Log.i(logTag,"onStopNestedScroll  " );
        // Clears interceptState for the next touch before finishSwipe settles the panel.
        interceptState = -1;
        parentHelper.onStopNestedScroll(target);
        finishSwipe();
        if(this.isNestedScrollingEnabled()){
            nestedScrollLocked = true;
            stopNestedScroll();
        }
    }


    private boolean nestedScrollLocked;

    /**
     * Does nothing while an animation runs. With direction 1, a width at or above triggerOffset
     * runs animateLoading, a smaller positive width runs animateCollapse, and a width of zero just
     * resets. With a 75px trigger, an 80px panel takes the loading path.
     */
    private void finishSwipe() {
        if (isLoading()){
            return;
        }
        directionLocked = false;
        if (direction == 1){
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)loadingContainer.getLayoutParams();
            if (params.width >= triggerOffset) {
                animateLoading(params.width);
            }else{
                if (params.width > 0){
                    animateCollapse(params.width);
                }else{
                    reset();
                }
            }
        }
    }

    /**
     * Animates the panel width and the list translation together from from to 0 over 300ms.
     * loading stays true for the whole run, blocking new nested scrolls and panel moves; at the
     * end, reset clears all drag state.
     */
    private void animateCollapse(int from) {
        loading = true;
        ValueAnimator animator = ValueAnimator.ofFloat(from, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)SwipeLoadLayout.this.loadingContainer.getLayoutParams();
                params.width = (int) ((Float) animation.getAnimatedValue()).floatValue();
                SwipeLoadLayout.this.loadingContainer.setLayoutParams(params);
                SwipeLoadLayout.this.setContentTranslation((float)(-params.width));
            }
        });
        animator.addListener(new SwipeLoadLayout.SimpleAnimatorListener() {
            public void onAnimationEnd(Animator animation) {
                reset();
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    private void reset() {
        loading = false;
        directionLocked = false;
        direction = -1;
    }

    /**
     * Runs the same width-to-zero animation as animateCollapse, but its end listener clears only
     * loading and leaves direction as it was.
     */
    private void animateLoading(int from) {
        loading =true;
        ValueAnimator animator = ValueAnimator.ofFloat(from, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)SwipeLoadLayout.this.loadingContainer.getLayoutParams();
                params.width = (int) ((Float) animation.getAnimatedValue()).floatValue();
                SwipeLoadLayout.this.loadingContainer.setLayoutParams(params);
                SwipeLoadLayout.this.setContentTranslation((float)(-params.width));
            }
        });
        animator.addListener(new SwipeLoadLayout.SimpleAnimatorListener() {
            public void onAnimationEnd(Animator animation) {
                SwipeLoadLayout.this.loading = false;
            }
        });
        animator.setDuration(300);
        animator.start();
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets FrameLayout decide on interception only when enabled, with the list at its left
        // edge, nothing animating and nestedScrollLocked false. Otherwise, events go on to the
        // children.
        if(this.isEnabled() && !this.canScrollLeft() && !this.loading && !this.nestedScrollLocked) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
                // A fling is offered to ancestors only when child nested scrolling is on;
                // otherwise it is left to the list.
                if (this.isNestedScrollingEnabled()){
                    return this.dispatchNestedFling(velocityX, velocityY, consumed);
                }
                return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (this.isNestedScrollingEnabled()){
            return this.dispatchNestedPreFling(velocityX, velocityY);
        }
        return false;
    }

    /**
     * Empty listener so each animation overrides only onAnimationEnd.
     */
    static class SimpleAnimatorListener implements Animator.AnimatorListener {
        SimpleAnimatorListener() {
        }

        public void onAnimationStart(Animator animation) {
        }

        public void onAnimationEnd(Animator animation) {
        }

        public void onAnimationCancel(Animator animation) {
        }

        public void onAnimationRepeat(Animator animation) {
        }


    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }


    private ViewParent nestedScrollParent;

    @Override
    public boolean startNestedScroll(int axes) {
        // Once the helper starts, this walks up the ancestors, passing the nearest view below each
        // as child, until one accepts. That ancestor is cached in nestedScrollParent until
        // stopNestedScroll clears it.
        boolean isStart = childHelper.startNestedScroll(axes);
        if(isStart && nestedScrollParent == null)
        {
            // Look for a cooperative nested scrolling ancestor
            ViewParent p = getParent();
            View child = this;
            while(p != null)
            {
                if(ViewParentCompat.onStartNestedScroll(p, child, this, axes))
                {
                    nestedScrollParent = p;
                    break;
                }

                if(p instanceof View)
                {
                    child = (View)p;
                }
                p = p.getParent();
            }
        }
        return isStart;
    }
    @Override
    public void stopNestedScroll() {
        // Ends the helper's nested scroll and drops the cached ancestor, so the next start
        // searches again.
        childHelper.stopNestedScroll();
        if(nestedScrollParent != null)
        {
            nestedScrollParent = null;
        }
    }
}
