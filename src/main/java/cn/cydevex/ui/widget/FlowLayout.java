/*
 * Places children left to right and wraps to a new line when the next one would pass the available
 * width. Each line is as tall as its tallest child plus margins. onMeasure measures every child
 * and counts in visibleCount how many, from the start, fit. With a line limit active it stops
 * counting once the limit is reached, and the load-more view is measured but never counted.
 * getChildAt then hands out the load-more view in the last counted slot when children were left
 * out. onLayout splits the first visibleCount entries into lines again and positions them.
 * Clicking the load-more view turns the limit off and removes it.
 */
package cn.cydevex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.util.DeviceUtils;
import res.ChannelFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout for auto travelsal views.
 *
 */
public class FlowLayout extends ViewGroup {

    /**
     * Rebuilt on every onLayout. Entry i here holds the views of line i, and entry i of
     * lineHeights holds its height.
     */
    private List<List<View>> lineViews = new ArrayList<List<View>>();
    private List<Integer> lineHeights = new ArrayList<Integer>();
    private View loadMoreView;
    /**
     * Number of children, from index 0, that onMeasure fitted. onLayout places only this many.
     */
    private int visibleCount;
    private boolean limitLines;
    /**
     * Maximum number of lines while limitActive is set.
     */
    private int lineLimit;
    /**
     * Starts equal to limitLines and is turned off by a click on the load-more view.
     */
    private boolean limitActive;

    public interface OnLayoutFinishListener{

    }


    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        if(null != attrs)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ChannelFactory.FlowLayout);
            limitLines = typedArray.getBoolean(ChannelFactory.FlowLayout_limitLines, false);
            lineLimit = typedArray.getInteger(ChannelFactory.FlowLayout_lineLimit, 0);
            // A limit flag with a line count of zero fails at inflation.
            if(limitLines && lineLimit == 0)
            {
                throw new RuntimeException("The attr 'line_limit' must be specified!");
            }
            typedArray.recycle();
            limitActive = limitLines;
        }
    }

    /**
     * These static accessors let the load-more click listener read and change this layout's
     * fields.
     */
    static View getLoadMoreView(FlowLayout flowLayout) {
        return flowLayout.loadMoreView;
    }

    static void setLimitActive(FlowLayout flowLayout, boolean active) {
        flowLayout.limitActive = active;
    }

    public void setOnLayoutFinish(OnLayoutFinishListener listener) {
    }

    static void assignLoadMoreView(FlowLayout flowLayout, View loadMoreView) {
        flowLayout.loadMoreView = loadMoreView;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get margin parameters, which the casts in onMeasure and
        // onLayout depend on.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public View getChildAt(int index) {

        if (!limitActive) {
            return super.getChildAt(index);
        }

        // When every child except the load-more view was counted, nothing is hidden and indices
        // map straight through. This relies on the load-more view being one of the children.
        if (null != loadMoreView) {
            if (visibleCount == super.getChildCount() - 1) {
                return super.getChildAt(index);
            }
        }

        // Otherwise the load-more view takes the last counted slot. Example: width 100, limit 1,
        // children 40, 40 and 40 wide plus a 30-wide load-more view. onMeasure counts two, so
        // index 1 returns the load-more view, and line one shows 40 then 30.
        if (index == visibleCount - 1) {
            if (null != loadMoreView) {
                return loadMoreView;
            } else {
                return super.getChildAt(index);
            }
        } else {
            return super.getChildAt(index);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lineViews.clear();
        lineHeights.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        List<View> oneLineViews = new ArrayList<View>();

        // Children are taken through the overridden getChildAt, so the load-more substitution also
        // applies here.
        int cCount = visibleCount;
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();

            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            // A child that would pass the width first closes the current line. A child wider than
            // the whole layout therefore closes a line, possibly empty, and then starts its own.
            if (childW + params.leftMargin + params.rightMargin + lineWidth > width) {
                lineHeights.add(lineHeight);
                lineViews.add(oneLineViews);

                oneLineViews = new ArrayList<View>();
                lineWidth = 0;
                lineHeight = 0;
            }

            lineWidth += childW + params.leftMargin + params.rightMargin;
            lineHeight = Math.max(lineHeight, childH + params.topMargin + params.bottomMargin);

            oneLineViews.add(child);
        }

        // The last line is never closed inside the loop, so it is added here. With no children
        // this adds one empty line of height 0.
        lineHeights.add(lineHeight);
        lineViews.add(oneLineViews);

        int lineNum = lineViews.size();

        int left = 0;
        int top = 0;

        for (int i = 0; i < lineNum; i++) {
            oneLineViews = lineViews.get(i);
            lineHeight = lineHeights.get(i);

            left = 0;
            for (int j = 0; j < oneLineViews.size(); j++) {
                View child = oneLineViews.get(j);

                // GONE children still count in the line breaking above, but they get no position
                // and no advance.
                if (child.getVisibility() != View.GONE) {

                    MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();

                    int lc = left + params.leftMargin;
                    int tc = top + params.topMargin;

                    int rc = lc + child.getMeasuredWidth();
                    int bc = tc + child.getMeasuredHeight();

                    child.layout(lc, tc, rc, bc);

                    left += child.getMeasuredWidth() + params.rightMargin + params.leftMargin;
                }
            }
            top += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int lineWidth = 0;
        int lineHeight = 0;

        int resultWidth = 0;
        int resultHeight = 0;

        int cCount = super.getChildCount();

        // Reset on each pass. It grows in the fitting branch only while every earlier child has
        // been counted.
        visibleCount = 0;

        int lineNum = 1;

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childW = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childH = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;

            if (lineWidth + childW <= width) {
                // A fitting child is counted only if it is not the load-more view and no earlier
                // child was skipped.
                if ((null == loadMoreView || !child.equals(loadMoreView)) && visibleCount == i) {
                    lineWidth += childW;
                    lineHeight = Math.max(lineHeight, childH);
                    visibleCount++;
                }
            } else {
                // when lines are limited, wrap only below the limit and never for the load-more view
                if (!limitActive || (lineNum < lineLimit && (null == loadMoreView || !child.equals(loadMoreView)))) {
                    // Wrapping closes the current line. Example: width 100 and children 40, 40 and
                    // 40 wide. The third child gives resultWidth max(0, max(80, 40)) = 80, adds
                    // line one's height and starts line two at 40.
                    resultWidth = Math.max(resultWidth, Math.max(lineWidth, childW));

                    lineWidth = childW;
                    resultHeight += lineHeight;
                    lineHeight = childH;

                    visibleCount++;
                    lineNum++;
                }
            }

            // The last child closes the open line. In the example above this gives width max(80,
            // 40) = 80 and a height equal to both lines together.
            if (i == cCount - 1) {
                resultWidth = Math.max(resultWidth, lineWidth);
                resultHeight += lineHeight;
            }
        }

        // Only an exact spec keeps its size. AT_MOST and UNSPECIFIED take the computed size, which
        // is not capped at the spec size.
        if (widthModel != MeasureSpec.EXACTLY) {
            width = resultWidth;
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            height = resultHeight;
        }

        setMeasuredDimension(width, height);
    }

    public void setLoadMoreView(@NonNull View loadMoreView) {

        // Does nothing unless the line limit is active, so a layout without limitLines gets no
        // load-more view from here.
        if (!limitActive) {
            return;
        }

        // A previous load-more view loses focus and is removed first, so this method adds only
        // one.
        if (null != this.loadMoreView) {
            if (this.loadMoreView.hasFocus()) {
                this.loadMoreView.clearFocus();
            }

            removeView(this.loadMoreView);
        }

        assignLoadMoreView(this, loadMoreView);
        this.loadMoreView.setPadding(DeviceUtils.dpToPx(5.0F, getContext()), 0, DeviceUtils.dpToPx(5.0F, getContext()), 0);
        this.loadMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLimitActive(FlowLayout.this, false);


                if (getLoadMoreView(FlowLayout.this).hasFocus()) {
                    getLoadMoreView(FlowLayout.this).clearFocus();
                }
                removeView(getLoadMoreView(FlowLayout.this));
                assignLoadMoreView(FlowLayout.this, null);

                invalidate();
            }
        });
        // Added as the last child. The click handler above turns the limit off and removes the
        // view. removeView requests a new layout, in which every child can be counted.
        addView(this.loadMoreView);
    }
}
