/*
 * Arranges node tiles over a drawn track in a snake: indices 0–3 run left to right on the top row,
 * and 4–7 run right to left on the bottom row. setNodes rebuilds all children, the background view
 * first and then one inflated tile per NodeInfo, and marks the group dirty. onMeasure derives
 * LayoutMetrics from the width and node count and, when dirty or resized, pushes them to the
 * background and rebinds every tile. onLayout places children from those same metrics. nodeInfos
 * and nodeViews are parallel lists: tile i shows entry i, and its click reports that entry.
 */
package com.obvalia.daltenix.perusal.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalia.daltenix.perusal.model.NodeInfo;

import java.util.ArrayList;
import java.util.List;

import app.core.ResourceIdsSeven;

public class PerusalNodeViewGroup extends ViewGroup {

    private List nodeInfos;
    private List nodeViews;
    /**
     * Set by setNodes and cleared after onMeasure rebinds, so new data is bound even when the
     * width and count are unchanged.
     */
    private boolean dirty;

    private PerusalNodesBgView bgView;

    private LayoutInflater inflater;

    /**
     * bgColor is the track's stroke colour, textColor the caption colour, and showStars gates each
     * tile's star and score.
     */
    public static class StyleConfig {
        public int bgColor;
        public int textColor;
        public boolean showStars = true;

        public StyleConfig(int bgColor, int textColor) {
            this.bgColor = bgColor;
            this.textColor = textColor;
        }

        StyleConfig() {
            // Default: translucent white track with white captions.
            bgColor = Color.parseColor("#40ffffff");
            textColor = Color.WHITE;
        }
    }

    private StyleConfig styleConfig = new StyleConfig();


    private void addBackground() {
        bgView = new PerusalNodesBgView(getContext());
        LayoutParams parentLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        addView(bgView, parentLp);
    }

    private void addNodeViews(final List nodeInfos) {
        if (nodeViews != null) {
            nodeViews.clear();
        } else {
            nodeViews = new ArrayList();
        }
        // The tile is inflated without attaching, then added with WRAP_CONTENT params that replace
        // the inflated ones.
        for (int i = 0; i < nodeInfos.size(); i++) {
            PerusalNodeView nodeView = (PerusalNodeView) inflater.inflate(
                    ResourceIdsSeven.perusalNodeItem, this, false);
            LayoutParams nodeLp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            nodeViews.add(nodeView);
            addView(nodeView, nodeLp);
            // Each click listener keeps its own index into the list passed in. The listener field
            // is read at click time, so a listener set after setNodes still gets clicks.
            final int finalI = i;
            nodeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getNodeClickListener() != null) {
                        getNodeClickListener().onNodeClick((NodeInfo) nodeInfos.get(finalI));
                    }
                }
            });
        }
    }

    public PerusalNodeViewGroup(Context context) {
        super(context);
        init();
    }

    private int highlightIndex = -1;

    /**
     * Every tile is stopped and dimmed. Only when animate is true does the tile at position get
     * the bold style and pulse, so animate false, or a position such as -1, leaves all tiles dim.
     * highlightIndex is not changed here.
     */
    public void highlightNode(int position, boolean animate) {
        for (int i = 0; nodeViews != null && i < nodeViews.size(); i++) {
            PerusalNodeView nodeView = (PerusalNodeView) nodeViews.get(i);
            nodeView.stopPulse();
            nodeView.applyDimStyle();
            if (!animate) {
                continue;
            }

            if (position == i) {
                nodeView.applyHighlightStyle();
                nodeView.startPulse();
            }
        }
    }

    public void setNodes(List nodeInfos, int highlightIndex, boolean showStars) {
        // Null or empty input is ignored, and the current tiles stay.
        if (nodeInfos == null || nodeInfos.size() == 0) {
            return;
        }
        styleConfig.showStars = showStars;
        this.highlightIndex = highlightIndex;
        dirty = true;
        // Removing all children detaches the old tiles, which cancels their pulse animators in
        // onDetachedFromWindow.
        removeAllViews();
        this.nodeInfos = nodeInfos;
        addBackground();
        addNodeViews(this.nodeInfos);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (nodeInfos == null || nodeInfos.size() == 0) {
            return;
        }

        // The background is added first, so it sits at index 0 under the tiles and is pinned to
        // the top-left at its measured size.
        bgView.layout(
                0,
                0,
                bgView.getMeasuredWidth(),
                bgView.getMeasuredHeight()
        );

        {
            int i = 0;
            for (; i < 4 && i < nodeViews.size(); i++) {
                PerusalNodeView nodeView = (PerusalNodeView) nodeViews.get(i);
                // Example: width 375 with five nodes gives startMargin 10, nodeWidth 83 and
                // spacing 3, so tile 2 starts at 10 + 2 * 86 = 182.
                int left = layoutMetrics.startMargin + i * (layoutMetrics.nodeWidth + layoutMetrics.nodeSpacing);
                nodeView.layout(
                        left,
                        0,
                        left + nodeView.getMeasuredWidth(),
                        nodeView.getMeasuredHeight()
                );
                // 第一个节点的中心横坐标
                if (i == 0 && firstNodeLeftListener != null) {
                    // Half the measured width gives the first tile's centre, which is reported on
                    // every layout pass, not only on changes.
                    int trackArcRadius = nodeView.getMeasuredWidth() / 2;
                    firstNodeLeftListener.onPositioned(left + trackArcRadius);
                }
            }
        }

        {
            int i = 4;
            // Index 4 takes column 3, under the fourth top tile, and index 7 takes column 0. Tiles
            // past index 7 are measured but never placed.
            for (; i < 8 && i < nodeViews.size(); i++) {
                PerusalNodeView nodeView = (PerusalNodeView) nodeViews.get(i);
                // 第二行节点从右向左排列，贴底放置
                int left = layoutMetrics.startMargin + (7 - i) * (layoutMetrics.nodeWidth + layoutMetrics.nodeSpacing);
                // The group's height already includes twice verticalPadding, so bottom-row tiles
                // sit below the track's arc.
                int top = getMeasuredHeight() - nodeView.getMeasuredHeight();
                nodeView.layout(
                        left,
                        top,
                        left + nodeView.getMeasuredWidth(),
                        top + nodeView.getMeasuredHeight()
                );
            }
        }
    }

    public void setOnFirstNodeLeftMeasured(FirstNodeLeftListener firstNodeLeftMeasured) {
        this.firstNodeLeftListener = firstNodeLeftMeasured;
    }

    public interface FirstNodeLeftListener {
        void onPositioned(int left);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (nodeInfos == null || nodeInfos.size() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // True on the first call, or whenever the width or node count changes.
        boolean sizeChanged = layoutMetrics.computeSizes(width, nodeInfos.size());

        if (dirty || sizeChanged) {
            bgView.setData(nodeInfos.size(), layoutMetrics, styleConfig);
            for (int i = 0; i < nodeInfos.size(); i++) {
                PerusalNodeView nodeView = (PerusalNodeView) nodeViews.get(i);
                // The highlight only changes the avatar padding in bind; the pulse and caption
                // style come from highlightNode.
                boolean isHighlight = i == highlightIndex;
                nodeView.bind((NodeInfo) nodeInfos.get(i), layoutMetrics, styleConfig, isHighlight);
            }
            dirty = false;
        }

        // AT_MOST with a very large size leaves the background's height effectively unbounded.
        int bgHeightSpec = MeasureSpec.makeMeasureSpec(1073741823, MeasureSpec.AT_MOST);

        for (int i = 0; i < nodeViews.size(); i++) {
            PerusalNodeView nodeView = (PerusalNodeView) nodeViews.get(i);
            // Each tile is measured with the group's own specs.
            nodeView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        int padding = layoutMetrics.verticalPadding;
        // Vertical padding only applies when there is a second row. At width 375 it is 53, so the
        // height becomes tile height + 106.
        if (nodeViews.size() <= 4) {
            padding = 0;
        }

        // Height comes from the first node's measured height, taken exactly whatever the parent's
        // mode, so an unspecified height does not fall back to the minimum height.
        int heightSpec = MeasureSpec.makeMeasureSpec(
                ((PerusalNodeView) nodeViews.get(0)).getMeasuredHeight() + padding * 2,
                MeasureSpec.EXACTLY
        );

        bgView.measure(widthMeasureSpec, bgHeightSpec);

        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    private NodeClickListener nodeClickListener;
    private FirstNodeLeftListener firstNodeLeftListener;

    private LayoutMetrics layoutMetrics;

    private void init() {
        // Every constructor runs this, so layoutMetrics and inflater are ready before any
        // setNodes.
        layoutMetrics = new LayoutMetrics();
        inflater = LayoutInflater.from(getContext());
    }

    /**
     * Pixel sizes shared by the group, each tile and the background. All are scaled from the
     * group's width with integer division, so fractions are truncated.
     */
    public static class LayoutMetrics {
        int nodeWidth;
        int nodeSpacing;
        int startMargin;
        int labelTopMargin;
        int descTextSize;
        int verticalPadding;
        int lineWidth;
        int iconWidth;
        int iconHeight;
        int scoreTextSize;
        int scoreWidth;

        private int cachedWidth = 0;
        private int cachedNodeCount = 0;

        /**
         * 结合控件宽度来计算尺寸，按 375 / 290 宽的设计稿等比换算
         *
         * @param width 控件宽度
         * @return 宽度或节点数变化、重新计算时返回 true
         */
        public boolean computeSizes(int width, int nodeCount) {
            // Once cached, the result depends on width and nodeCount. A new nodeCount at the same
            // width computes the sizes again.
            if (cachedWidth == width && cachedNodeCount == nodeCount) {
                return false;
            }

            cachedWidth = width;
            cachedNodeCount = nodeCount;

            // For one to three nodes: width 375 gives nodeWidth (int)(81 * 1.3) = 105, spacing 11
            // and startMargin 18. For four or more nodes the same width gives 83, 3 and 10.
            nodeWidth = (int) ((width * 81 / 375) * 1.3f);
            nodeSpacing = width * 11 / 375;
            startMargin = width * 18 / 375;
            if (nodeCount >= 4) {
                nodeWidth = (int) ((width * 64 / 375) * 1.3f);
                nodeSpacing = width * 3 / 375;
                startMargin = width * 10 / 375;
            } else if (nodeCount == 3) {
                nodeWidth = (int) ((width * 81 / 375) * 1.3f);
                nodeSpacing = width * 11 / 375;
                startMargin = width * 18 / 375;
            }
            labelTopMargin = width * 3 / 375;
            descTextSize = width * 18 / 375;
            verticalPadding = width * 106 / 375 / 2;
            lineWidth = width * 6 / 375;

            // These scale against a 290 width: width 290 gives icon 18×21 and score text 10, while
            // width 375 gives 23×27 and 12.
            iconWidth = width * 18 / 290;
            iconHeight = width * 21 / 290;
            scoreTextSize = width * 10 / 290;
            scoreWidth = width * 18 / 290;
            return true;
        }
    }

    public interface NodeClickListener {
        void onNodeClick(NodeInfo info);
    }

    private NodeClickListener getNodeClickListener() {
        return nodeClickListener;
    }

    public void setOnNodeClickListener(NodeClickListener onClick) {
        this.nodeClickListener = onClick;
    }

    /**
     * The new config is not applied until the next rebind. Because setNodes writes showStars into
     * whichever config is current, a config set afterwards keeps its own showStars.
     */
    public void setStyleConfig(StyleConfig s) {
        styleConfig = s;
    }

    public PerusalNodeViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PerusalNodeViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public PerusalNodeViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
}
