/*
 * Draws a row of equal-width tabs from a title array; each tab is a container holding a title text
 * view and, for listed positions, a red point image. After the children are drawn, dispatchDraw
 * paints lines over them: an optional full-width bottom line, optional vertical middle dividers
 * for two or three tabs, and a sliding indicator line. setTitles stores the titles and page count
 * and rebuilds the tabs. A pager's scroll callback is expected to feed onPageScrolled, which moves
 * the indicator and restyles the tabs once a page settles. Changing the red point positions
 * rebuilds every tab, and many style setters only take effect at the next rebuild, restyle or
 * draw.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import app.ids.DrawableIds;
import cn.cydevex.util.DeviceUtils;

/**
 * 支持小红点的ViewPageIndicator
 */

public class SimpleViewPagerIndicator extends LinearLayout {
    /**
     * 绘制指示线和分割线的画笔
     */
    private final Paint mPaint = new Paint();
    /**
     * Title views in tab order, index-aligned with mTitles and mTabContainers; filled by
     * rebuildTabs.
     */
    private final ArrayList mTitleViews = new ArrayList();
    /**
     * One container per tab in the same order; updateTabStyles changes their backgrounds and
     * heights.
     */
    private final ArrayList mTabContainers = new ArrayList();
    /**
     * 页签文字大小
     */
    private int mTabTextSize = 15;
    /**
     * Equals the title count after setTitles and stays 0 before it, which makes onPageScrolled
     * return early.
     */
    private int mPageCount;
    private CharSequence[] mTitles = new CharSequence[0];
    private int mIndicatorColor = Color.GREEN;
    private int mNormalColor = 0xFF9B9B9B;
    private int mSelectColor = Color.GREEN;
    /**
     * When true, the selected title gets a bold typeface.
     */
    private boolean mBaldOnSelect = false;
    /**
     * 显示小红点的位置，大于0表示对应位置显示伤口点,等于-1表示全部不显示
     */
    private ArrayList<Integer> mRedPointPositions = new ArrayList();
    /**
     * Called with the zero-based index of the tapped tab; null means taps do nothing.
     */
    private TabClickListener mItemClickListener;
    /**
     * Read by rebuildTabs to colour the initial tab; changed only when onPageScrolled settles on a
     * page.
     */
    private int mSelectedIndex = 0;
    /**
     * 选中tab 下的滑动线的宽度
     */
    private float mIndicatorLineWidth = 1f;
    /**
     * 选中tab 下的滑动线的长度和页签宽度的比例
     */
    private float mIndicatorLineRaido = 1f;
    /**
     * 中间分割线的宽度
     */
    private float mMiddleDividerWidth = 4f;
    /**
     * 中间分割线的高度
     */
    private float mMiddleDividerHeight = 34f;

    /**
     * 分隔线颜色
     */
    private int mDividerLineColor = 0xffF2F2F2;
    /**
     * Turns on the full-width line along the bottom edge.
     */
    private boolean mEnableDivider = false;
    /**
     * 底部分隔线高度
     */
    private float mDividerLineHeight;
    /**
     * 选中tab 下滑动线的高度
     */
    private float mIndicatorLineHeight;
    /**
     * 是否启用底部tab滑动线
     */
    private boolean mEnableTabDivider = true;
    /**
     * 是否启用中间分割线
     */
    private boolean mEnableMiddleDivider = false;
    /**
     * Pixel x where the indicator's tab slot begins; written by onPageScrolled and read in
     * dispatchDraw.
     */
    private float mIndicatorOffset;
    /**
     * 未选中tab的高度 百分比，相对于本控制的高度= getHeight();
     */
    private float mNormalHeightPercent = 1f;
    /**
     * 选中tab的高度 百分比，相对于本控制的高度= getHeight();
     */
    private float mIndicatorHeightPercent = 1f;
    /**
     * Background resource for unselected containers; 0 leaves their background unchanged.
     */
    private int mNormalBgResId;
    /**
     * 选中背景
     */
    private int mIndicatorBgResId;
    /**
     * 未选中文本大小 -1表示默认大小
     */
    private int mTextSizeNormal = -1;
    /**
     * 选中文本大小 -1表示默认大小
     */
    private int mTextSizeIndicator = -1;

    /**
     * When true, the selected title's paint is fake-bold, separate from the typeface set by
     * mBaldOnSelect.
     */
    private boolean mBold = false;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Each container gets weight 1 under a weight sum equal to the tab count, so each takes
     * 1/count of the width. Only the tab at mSelectedIndex gets the selected colour; the others
     * get the normal colour and typeface.
     */
    private void rebuildTabs() {
        // Clears old tabs so a rebuild never appends to a previous set.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        int count = mTitles.length;
        setWeightSum(count);
        mTitleViews.clear();
        mTabContainers.clear();
        for (int i = 0; i < count; i++) {
            LinearLayout bg = new LinearLayout(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.BOTTOM;
            lp.weight = 1;
            bg.setLayoutParams(lp);
            bg.setGravity(Gravity.CENTER);
            bg.setOrientation(HORIZONTAL);

            TextView titleView = new TextView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i == mSelectedIndex) {
                titleView.setTextColor(mSelectColor);
                if (mBaldOnSelect) {
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            } else {
                titleView.setTextColor(mNormalColor);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            titleView.setText(mTitles[i]);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTabTextSize);
            titleView.setLayoutParams(params);
            titleView.setMaxLines(1);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // Final copy of the index for the click listener to capture.
            final int position = i;
            mTitleViews.add(titleView);
            bg.setBackgroundColor(0x00000000);
            bg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
            bg.addView(titleView);
            // contains(i) boxes i to an Integer, so the list compares by value.
            if (mRedPointPositions.contains(i)) {
                ImageView redPoint = new ImageView(getContext());
                MarginLayoutParams marginLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT
                        , LayoutParams.WRAP_CONTENT);
                // 3 dp left and 7 dp bottom margins place the dot next to the title text.
                marginLayoutParams.setMargins(DeviceUtils.dpToPx(3.0f, getContext()), 0, 0,
                        DeviceUtils.dpToPx(7.0f, getContext()));
                redPoint.setLayoutParams(marginLayoutParams);
                redPoint.setImageResource(DrawableIds.drawableId14);
                bg.addView(redPoint);
            }
            mTabContainers.add(bg);
            addView(bg);
        }
    }

    /**
     * Converts the 1 dp default to pixels and uses it for the indicator line width, the indicator
     * line height and the bottom line height, e.g. 3 px each at density 3.
     */
    private void initPaint() {
        Context context = getContext();
        mPaint.setColor(mIndicatorColor);
        mIndicatorLineHeight = mDividerLineHeight = mIndicatorLineWidth = DeviceUtils.dpToPx(mIndicatorLineWidth, context);
        mPaint.setStrokeWidth(mIndicatorLineWidth);
    }

    /**
     * 获取页签对应的view
     */
    public TextView getTabView(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= mTitleViews.size()) {
            return null;
        }
        return (TextView) mTitleViews.get(position);
    }

    /**
     * 自定义的绘画层，指示条则在当前画布上进行绘制
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the lines below end up on top of the tabs.
        super.dispatchDraw(canvas);
        // Centres the stroke half its width above the bottom so it stays inside the view, e.g.
        // height 100 and stroke 3 give y = 98.
        int top = (int) (getHeight() - mDividerLineHeight / 2f);
        /**
         * 绘制下划线
         */
        mPaint.setAntiAlias(true);
        if (mEnableDivider) {
            mPaint.setColor(mDividerLineColor);
            mPaint.setStrokeWidth(mDividerLineHeight);
            canvas.save();
            canvas.drawLine(0, top, getWidth(), top, mPaint);
            canvas.restore();
        }
        mPaint.setStrokeWidth(mIndicatorLineWidth);
        if (mEnableMiddleDivider) {
            float dividerTop = (getHeight() - mMiddleDividerHeight) / 2f;
            float dividerBottom = dividerTop + mMiddleDividerHeight;
            mPaint.setColor(mDividerLineColor);
            mPaint.setStrokeWidth(mMiddleDividerWidth);
            // Middle dividers are drawn only for exactly 2 or 3 titles, e.g. width 400 and divider
            // 4 put one line at x 198.
            if (mTitles.length == 2) {
                float x = (getWidth() - mMiddleDividerWidth) / 2f;

                canvas.save();
                canvas.drawLine(x, dividerTop, x, dividerBottom, mPaint);
                canvas.restore();
            } else if (mTitles.length == 3) {
                // With three tabs and width 400, (400 - 4) / 3 gives lines at x 132 and 264.
                float x1 = (getWidth() - mMiddleDividerWidth) / 3f;
                float x2 = (getWidth() - mMiddleDividerWidth) * 2f / 3f;
                canvas.save();
                canvas.drawLine(x1, dividerTop, x1, dividerBottom, mPaint);
                canvas.drawLine(x2, dividerTop, x2, dividerBottom, mPaint);
                canvas.restore();
            }

        }
        // The indicator has its own height, so its y is recomputed the same way as the bottom
        // line's.
        top = (int) (getHeight() - mIndicatorLineHeight / 2f);
        /**
         * 绘制indicator 的 line
         */
        if (mEnableTabDivider) {
            mPaint.setStrokeWidth(mIndicatorLineHeight);
            mPaint.setColor(mIndicatorColor);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            canvas.save();

            /**
             * 默认的滑块的宽度为总宽度的1/mPageCount
             */
            int selectViewWidth = getWidth();
            // Falls back to the canvas width when the view has no width yet.
            if (selectViewWidth <= 0) {
                selectViewWidth = canvas.getWidth();
            }
            // Math.max keeps the divisor at least 1, so with no titles the slot is the whole
            // width.
            int defaultTabWidth = selectViewWidth / Math.max(1, mPageCount);
            // Starts the line at the slot offset plus half the unused slot, e.g. width 300 and 3
            // tabs give a 100 px slot; ratio 0.6 gives a 60 px line starting 20 px into the slot.
            canvas.translate(mIndicatorOffset + defaultTabWidth * (1 - mIndicatorLineRaido) / 2f, top);
            canvas.drawLine(0, 0, defaultTabWidth * mIndicatorLineRaido, 0, mPaint);
            canvas.restore();
        }
    }

    /**
     * Converts a pager position and fraction into the indicator's x offset, e.g. width 300 with 3
     * pages, position 1 and fraction 0.5 give 150. The width is divided as ints first, so 301 / 3
     * gives 100.
     */
    public void onPageScrolled(int position, float positionOffset) {
        if (mPageCount == 0) {
            return;
        }
        int selectViewWidth = getMeasuredWidth();
        float defaultTabWidth = selectViewWidth / mPageCount;

        mIndicatorOffset = defaultTabWidth * (position + positionOffset);
        // Only an exact 0 fraction changes the selection and restyles tabs; between pages only the
        // line moves.
        if(positionOffset == 0){
            //滑动回当前的tab，需重新设置styles
            mSelectedIndex = position;
            updateTabStyles(position);
        }
        invalidate();
    }

    /**
     *  重新设置页签样式
     */
    private void updateTabStyles(int position) {
        // Clears fake bold on every tab, then applies selected or normal colour, typeface,
        // background, height and size. Heights are written straight into the layout params and
        // apply at the next layout pass.
        for (int i = 0; i < mTitleViews.size(); i++) {
            CharSequence title = mTitles[i];
            TextPaint paint = ((TextView) mTitleViews.get(i)).getPaint();
            paint.setFakeBoldText(false);
            if (i == position) {
                ((TextView) mTitleViews.get(i)).setTextColor(mSelectColor);
                if (mBaldOnSelect) {
                    ((TextView) mTitleViews.get(i)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (mIndicatorBgResId != 0) {
                    ((View) mTabContainers.get(i)).setBackgroundResource(mIndicatorBgResId);
                }
                ((View) mTabContainers.get(i)).getLayoutParams().height = (int) ((float) getHeight() * mIndicatorHeightPercent);
                // Sizes of -1, or any value not above 0, keep the size set by rebuildTabs.
                if (mTextSizeIndicator > 0) {
                    ((TextView) mTitleViews.get(i)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSizeIndicator);
                }
                if (mBold) {
                    paint.setFakeBoldText(true);
                }
            } else {
                if (mNormalBgResId != 0) {
                    ((View) mTabContainers.get(i)).setBackgroundResource(this.mNormalBgResId);
                }
                ((TextView) mTitleViews.get(i)).setTextColor(mNormalColor);
                ((TextView) mTitleViews.get(i)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ((View) mTabContainers.get(i)).getLayoutParams().height = (int) (((float) this.getHeight()) * this.mNormalHeightPercent);
                if (mTextSizeNormal > 0) {
                    ((TextView) mTitleViews.get(i)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSizeNormal);
                }
            }
        }
    }


    /**
     * 设置某个tab的标题
     */
    public void setTabTitle(int index, CharSequence title) {
        // Indices past the last tab are ignored.
        if (index > mTitleViews.size() - 1) {
            return;
        }
        ((TextView) mTitleViews.get(index)).setText(title);
    }

    /**
     * 设置属性
     */
    public void setTitles(CharSequence[] titles, int textSize) {
        // Page count and text size follow the new titles, and the tabs are rebuilt at once.
        mTitles = titles;
        mPageCount = titles.length;
        mTabTextSize = textSize;
        rebuildTabs();

    }

    /**
     * Applies at the next rebuildTabs or updateTabStyles, not to the current views.
     */
    public void setBaldOnSelect(boolean bald) {
        mBaldOnSelect = bald;
    }

    public void setBold(boolean isBold) {
        mBold = isBold;
    }

    public void setDividerLineColor(int color) {
        mDividerLineColor = color;
        invalidate();
    }

    public void setDividerLineHeight(float height) {
        mDividerLineHeight = height;
    }

    public void setEnableDivider(boolean enable) {
        mEnableDivider = enable;
        invalidate();
    }

    public void setEnableMiddleDivider(boolean enable) {
        mEnableMiddleDivider = enable;
        invalidate();
    }

    public void setEnableTabDivider(boolean enable) {
        mEnableTabDivider = enable;
        invalidate();
    }

    public void setIndicatorBackground(int resId) {
        mIndicatorBgResId = resId;
    }

    /**
     * Sets both the indicator line and the selected text colour; existing titles keep their colour
     * until the next restyle or rebuild.
     */
    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        mSelectColor = color;
        invalidate();
    }

    public void setIndicatorHeightPercent(float percent) {
        mIndicatorHeightPercent = percent;
    }

    /**
     * Fraction of the tab slot the indicator line covers, e.g. 0.5 draws half-width lines centred
     * in each slot.
     */
    public void setIndicatorLineRaido(float raido) {
        mIndicatorLineRaido = raido;
    }

    public void setMiddleDividerHeight(float height) {
        mMiddleDividerHeight = height;
    }

    public void setMiddleDividerWidth(float width) {
        mMiddleDividerWidth = width;
    }

    public void setNormalBackground(int resId) {
        mNormalBgResId = resId;
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    public void setNormalHeightPercent(float percent) {
        mNormalHeightPercent = percent;
    }

    // 注册菜单的点击事件
    public void setOnItemClick(TabClickListener listener) {
        // Replaces any earlier listener; the tab click handlers read this field when tapped, so no
        // rebuild is needed.
        this.mItemClickListener = listener;
    }

    /**
     * 设置指定的标签页显示红点
     *
     * @param position 指定的位置，0开始，大于0表示对应的标签页显示红点，若是-1表示全部的标签页不显示红点
     */
    public void setRedPointPosition(int position) {
        // Returns early when exactly this one position is already set. -1 clears all dots, and any
        // other value leaves a single dot at that tab.
        if (mRedPointPositions.size() == 1 && mRedPointPositions.contains(position)) {
            return;
        }
        mRedPointPositions.clear();
        if (position != -1) {
            mRedPointPositions.add(position);
        }
        // Tabs are rebuilt so the red point images match the new list.
        removeAllViews();
        rebuildTabs();
    }

    /**
     * 设置需要显示红点的条目位置
     *
     * @param positions 位置数组，大于0，等于0表示对应的标签页显示红点
     */
    public void setRedPointPosition(ArrayList<Integer> positions) {
        /**
         * 比较两个数组是否相同
         */
        boolean equal = false;
        // Sorts both lists in place, so the caller's list is reordered, then compares them element
        // by element; equal contents skip the rebuild.
        if (positions != null && positions.size() == mRedPointPositions.size()) {
            Collections.sort(mRedPointPositions);
            Collections.sort(positions);
            equal = true;
            for (int i = 0; i < positions.size(); i++) {
                if (!positions.get(i).equals(mRedPointPositions.get(i))) {
                    equal = false;
                    break;
                }
            }
        }
        if (equal) {
            return;
        }
        mRedPointPositions.clear();
        // Null clears every dot, and -1 entries are skipped rather than stored.
        if (positions != null) {
            for (int i = 0; i < positions.size(); i++) {
                if (positions.get(i) != -1) {
                    mRedPointPositions.add(positions.get(i));
                }

            }
        }
        removeAllViews();
        rebuildTabs();
    }

    public void setSelectedColor(int color) {
        mSelectColor = color;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        mPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setTextSizeIndicator(int size) {
        mTextSizeIndicator = size;
    }

    public void setTextSizeNormal(int size) {
        mTextSizeNormal = size;
    }

    /**
     * Pixel height of the indicator line; it replaces the value from initPaint and applies at the
     * next draw.
     */
    public void setmIndicatorLineHeight(int height) {
        mIndicatorLineHeight = height;
    }

    /**
     * Receives the zero-based index of the tapped tab.
     */
    public interface TabClickListener {
        void onItemClick(int position);
    }
}
