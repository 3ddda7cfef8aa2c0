/*
 * Groups GLLayer tiles and nested child groups under one shared Object3D root, so each added layer
 * or child hangs its 3D object from that root and the subtree can be drawn, hidden or hit-tested
 * as a unit. Ray collision and visibility changes go first to the group's own layers, then down
 * into child groups, and a hidden group passes rays to none of them. Focus comes from outside
 * through repeated checkOnFocusChange calls: a change of state fires onFocusChange, and focus held
 * for more than START_TIME fires onStare once. reproject2D3DWS always defers to the topmost group,
 * whose bounds and set2DWH content size set the 2D-to-world scale.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import render.core.Object3D;
import render.core.Vector3;

/**
 * 图层分组
 */
public class GLLayerGroup implements IRayCollision {
    /**
     * Null for a top-level group; reproject2D3DWS climbs these links to reach the root group.
     */
    protected GLLayerGroup mParentGroup;
    /** 图层列表（包含切片） */
    protected List<GLLayer> mLayerList = new ArrayList<GLLayer>();
    /** 该分组表示的图层集合真实范围（2D） */
    protected RectF mBounds;
    /** 该分组的层 */
    protected float mZ;
    /** 分组内容逻辑层级 */
    protected List<GLLayerGroup> mLayerGroupList = new ArrayList<GLLayerGroup>();
    /** 所有2D层级的root */
    protected Object3D mRoot;
    /** 是否显示 */
    protected boolean mIsVisible = true;
    /** 宽度（分组内容宽度） */
    protected int mWidth;
    /** 高度（分组内容高度） */
    protected int mHeight;

    public interface OnFocusChangeListener {
        /** 焦点改变 */
        void onFocusChange(GLLayerGroup layerGroup, boolean isFocus);
        /** 注视 */
        void onStare(GLLayerGroup layerGroup);
    }

    /**
     * Called by checkFocus and checkStare; while null, focus and stare state are still tracked but
     * nobody is told.
     */
    private OnFocusChangeListener mOnFocusLis;
    /**
     * Time focus was gained, from System.currentTimeMillis, or -1 while unfocused.
     */
    private long mFocusStart = -1;
    /**
     * Last focus state passed to checkOnFocusChange, kept so that only a change fires checkFocus.
     */
    private boolean mIsFocus;
    /**
     * Milliseconds of unbroken focus before onStare fires.
     */
    private static final long START_TIME = 2000;
    /** 注视是否执行 */
    private boolean mIsStareDone;
    /**
     * World units per content pixel, set by set2DWH as bounds size divided by content size; bounds
     * 4 wide over width 400 gives 0.01.
     */
    private float mXRatio;
    private float mYRatio;
    /** 存放一个任意数据 */
    private Object mExpandData;

    /**
     * 图层分组
     * @param bounds 该分组表示的图层集合真实范围
     * @param z 该分组的层
     * @param parentGroup 父分组
     */
    public GLLayerGroup(RectF bounds, float z, GLLayerGroup parentGroup) {
        // Copies the caller's rectangle, so later edits to it don't move this group.
        mBounds = new RectF(bounds);
        mZ = z;
        mRoot = new Object3D(0);
        mRoot.setTransparency(100);
        mParentGroup = parentGroup;
    }

    public GLLayerGroup(RectF bounds, float z) {
        this(bounds, z, null);
    }

    public GLLayerGroup(GLLayerGroup parentGroup) {
        // The child starts with empty bounds and takes the parent's z.
        this(new RectF(), parentGroup.getZ(), parentGroup);
    }

    /**
     * Runs only on a focus change: gaining focus starts the stare clock, and losing it resets
     * mIsStareDone so the next focus can stare again.
     */
    private void checkFocus(boolean hasFocus) {
        if(hasFocus) {
            mFocusStart = System.currentTimeMillis();
        } else {
            mFocusStart = -1;
            mIsStareDone = false;
        }
        if(mOnFocusLis != null) {
            mOnFocusLis.onFocusChange(this, hasFocus);
        }
    }

    private void checkStare() {
        // Focus gained at t=1000 fires the stare at the first call after t=3000, since
        // 3001-1000=2001 > 2000; mIsStareDone then blocks repeats until focus is lost.
        if(mOnFocusLis != null && mIsFocus && !mIsStareDone && System.currentTimeMillis() - mFocusStart > START_TIME) {
            mOnFocusLis.onStare(this);
            mIsStareDone = true;
        }
    }

    /**
     * 添加需要分组的图层
     * @param layers
     */
    public void addGLLayer(List<GLLayer> layers) {
        for (int i = 0; i < layers.size(); i++) {
            GLLayer layer = layers.get(i);
            // Hangs the layer's 3D object from this group's root, so showing or hiding the root
            // covers it.
            layer.getLayer().addParent(mRoot);
            mLayerList.add(layer);
        }
    }

    /**
     * 添加需要分组的图层
     * @param layer
     */
    public void addGLLayer(GLLayer layer) {
        layer.getLayer().addParent(mRoot);
        mLayerList.add(layer);
    }

    /**
     * 添加下属层
     * @param layerGroup
     */
    public void addGLLayerGroup(GLLayerGroup layerGroup) {
        mLayerGroupList.add(layerGroup);
        //挂载
        layerGroup.getRoot().addParent(mRoot);
    }

    /**
     * Meant to be called over and over with the current hit state; stare timing advances only
     * through these calls, because checkStare runs on every one.
     */
    public void checkOnFocusChange(boolean hasFocus) {
        if(hasFocus) {
            if(!mIsFocus) {
                checkFocus(true);
            }
            mIsFocus = true;
        } else {
            if(mIsFocus) {
                checkFocus(false);
            }
            mIsFocus = false;
        }
        checkStare();
    }

    public Object getExpandData() {
        return mExpandData;
    }

    public List<GLLayerGroup> getLayerGroupList() {
        return mLayerGroupList;
    }

    public List<GLLayer> getLayerList() {
        return mLayerList;
    }

    public GLLayerGroup getParent() {
        return mParentGroup;
    }

    public Object3D getRoot() {
        return mRoot;
    }

    public float getZ() {
        return mZ;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public void onRayCollision(Vector3 rayOrg, Vector3 rayTarget, float step) {
        // A hidden group skips collision for its layers and every child group below it.
        if (mIsVisible) {
            // 切片层点击
            for (int i = 0; i < mLayerList.size(); i++) {
                mLayerList.get(i).onRayCollision(rayOrg, rayTarget, step);
            }
            // 分组层点击
            for (int i = 0; i < mLayerGroupList.size(); i++) {
                mLayerGroupList.get(i).onRayCollision(rayOrg, rayTarget, step);
            }
        }
    }

    /**
     * 显示区域在分组内的矩形映射到分组在三维世界的矩形
     * @param rect 显示区域在分组内的矩形
     * @return 分组在三维世界的矩形
     */
    public RectF reproject2D3DWS(Rect rect) {
        // 最顶级的分组
        // 显示区域在分组内的矩形映射到分组在三维世界的矩形
        if (mParentGroup != null) {
            // Nested groups hand off upward, so only the topmost group's bounds and ratios are
            // used.
            return mParentGroup.reproject2D3DWS(rect);
        }
        RectF rectf = new RectF();
        // mWidth stays 0 until set2DWH runs, and until then the result is an empty rectangle.
        if (mWidth <= 0) {
            return rectf;
        }
        // Bounds (-2,-1,2,1) with content 400x200 give ratios 0.01; rect (100,50,200,100) maps to
        // left -1, top -0.5, right 0, bottom 0.
        rectf.left = rect.left * mXRatio + mBounds.left;
        rectf.top = rect.top * mYRatio + mBounds.top;
        rectf.right = rectf.left + rect.width() * mXRatio;
        rectf.bottom = rectf.top + rect.height() * mYRatio;
        // U-V坐标s实质是y轴颠倒, 需要进行镜像translateY
        rectf.offset(0, (mBounds.centerY() - rectf.centerY()) * 2);
        return rectf;
    }

    /**
     * 设置分组内的内容长宽
     * @param width 宽
     * @param height 高
     */
    protected void set2DWH(int width, int height) {
        // Must run before reproject2D3DWS can return a non-empty rectangle; the ratios use mBounds
        // as it is at this call.
        mWidth = width;
        mHeight = height;
        mXRatio = mBounds.width() / mWidth;
        mYRatio = mBounds.height() / mHeight;
    }

    public GLLayerGroup setExpandData(Object data) {
        mExpandData = data;
        return this;
    }

    /**
     * 设置焦点改变监听
     * @param lis
     */
    public GLLayerGroup setOnFocusChangeListener(OnFocusChangeListener lis) {
        mOnFocusLis = lis;
        return this;
    }

    /**
     * 设置可见性
     * @param visible
     */
    public void setVisiblity(boolean visible) {
        // Returning early on no change also means children are not pushed again to the same value.
        if (mIsVisible == visible) {
            return;
        }
        mIsVisible = visible;
        mRoot.setDrawn(visible);
        // 切片处理
        for (int i = 0; i < mLayerList.size(); i++) {
            (mLayerList.get(i)).setVisiblity(visible);
        }
        // 子层级
        for (int i = 0; i < mLayerGroupList.size(); i++) {
            (mLayerGroupList.get(i)).setVisiblity(visible);
        }
    }
}
