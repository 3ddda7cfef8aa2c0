/*
 * Builds a flat 3D plane, optionally made of tiles, draws it with a shared shader, and turns a ray
 * hitting it into layer focus, stare and per-tile focus events. Callers create a layer, configure
 * it (setUR, addLayerTile, textures, rotations), then call build(), which creates mLayer and binds
 * mShader; most later calls dereference those, so they need build() first. Each frame
 * onRayCollision finds the hit point, findFocueTile picks a tile, and setTileFocus and checkFocus
 * send listener events. Focus state (mIsFocus, mFocusStart, mIsStareDone, mRayXPercent) is shared
 * across these methods. When uR is positive, a second mesh bent onto a circle of radius uR is used
 * for hit testing instead of the drawn mesh.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alvevel.reading.glengine.util.ModelUtil;
import com.alvevel.reading.glengine.util.ResUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import render.core.BitmapLoader;
import render.core.BitmapTexture2;
import render.core.Matrix2;
import render.core.Object3D;
import render.core.ShaderProgram;
import render.core.Vector3;

/**
 * 3D Layer，设定好范围后，可以实现移动
 */
public class GLLayer implements IRayCollision {

    /**
     * Milliseconds that focus must last before onStare fires; both checkStare and onRayCollision
     * compare elapsed time against it.
     */
    private static final long START_TIME = 2000;
    private Object mExpandData;//扩展数据
    private BitmapTexture2 mLayerTex;//纹理信息
    private boolean mIsFocus;//是否已经聚焦
    protected RectF mBounds3d;
    protected float mZ;
    protected Object3D mLayer;
    private Object3D mCollisionLayer;
    private ShaderProgram mShader;
    private static String FRAG_GLSL;
    private static String VERT_GLSL;
    private static String FRAG_DEPTH_GLSL; // 深度片段着色程序
    private LayerTile mPreLayerTile; // 前一个聚焦的点
    /**
     * Radius for the bent layout; the default -1, or any value of zero or below, keeps the layer
     * flat with no collision mesh or collision rects, and build passes it to the shader as uniform
     * "uR".
     */
    private float uR = -1; // 环绕的半径
    /**
     * Used only when build finds no tiles, where it is passed to ModelUtil.createPlane.
     */
    private float[] mTexUV = UV; // 纹理UV
    /**
     * Collects texture rotations and translations; build applies it as the layer's local
     * transform.
     */
    private Matrix2 mTextureMatrix = new Matrix2(); // 纹理转换
    /**
     * Set in build: mBounds3d bent through collisonVecChange when uR is positive, otherwise a
     * copy; onRayCollision uses it as a second containment test.
     */
    protected RectF mBoundColl3d;
    protected float mSortOffset;
    // Constants
    private final static float[] UV = new float[] { 0, 1, 0, 1 };

    /**
     * TileView的属性
     */
    private ArrayList<LayerTile> mTileList;
    /**
     * Keyed by tile key; a duplicate key replaces the earlier tile here while both stay in
     * mTileList.
     */
    HashMap<String, LayerTile> mTileMap = new HashMap<String, LayerTile>();

    /**
     * Overwritten by every isTileFocus call, so findFocueTile saves the value for the winning tile
     * and writes it back after the loop; -1 when no tile is hit.
     */
    private float mRayXPercent; // 射线极点到左到右的百分比, 0~1

    /** 聚焦, 凝视 */
    private long mFocusStart = -1;
    /**
     * Makes onStare fire at most once per focus period; reset whenever focus is lost.
     */
    private boolean mIsStareDone; // 是否凝视时间已经到了
    /**
     * The three values are passed to the object's setX, setZ and setY only inside build, so
     * changing them after build has no effect here.
     */
    private float mRotateX;
    private float mRotateY;
    private float mRotateZ;
    private String mFocusTex;
    protected Rect mRect2d;
    protected int mWidth;
    protected int mHeight;
    private float mXRatio;
    private float mYRatio;
    /**
     * mRect3d keeps the built rectangle; mRect3dCur is that rectangle shifted by every translate
     * call.
     */
    protected RectF mRect3d;
    protected RectF mRect3dCur;
    private OnTileListener mTileLis;
    private boolean mIsTexStateEnable = true;

    /**
     * With no 2D base, mWidth stays 0, so reproject2D3DWS returns an empty rect and tiles need
     * recd3d set beforehand.
     */
    private GLLayer(RectF rect, float z) {
        mRect3d = new RectF(rect);
        mRect3dCur = new RectF(mRect3d);
        mBounds3d = new RectF(mRect3d);
        mZ = z;
    }

    /**
     * The ratios give 3D units per 2D pixel, e.g. a 1000x500 base with a 4x2 3D rect gives 0.004
     * for both; a zero 2D width or height gives a non-finite float ratio rather than an exception.
     */
    private GLLayer(Rect rect2d, RectF rect3d, float z) {
        mRect2d = rect2d;
        mRect3d = new RectF(rect3d);
        mRect3dCur = new RectF(mRect3d);
        mBounds3d = new RectF(mRect3d);
        mZ = z;
        mWidth = mRect2d.width();
        mHeight = mRect2d.height();

        // 长宽与2D层的对比
        mXRatio = rect3d.width() / mWidth;
        mYRatio = rect3d.height() / mHeight;
    }

    /**
     * Starts or clears the focus timer, notifies the focus listener and swaps the texture; it does
     * not set mIsFocus, so each caller sets it afterwards.
     */
    private void checkFocus(boolean isFocus) {
        if (isFocus) {
            mFocusStart = System.currentTimeMillis();
        } else {
            mFocusStart = -1;
            mIsStareDone = false;
        }

        if (mOnFocusLis != null) {
            mOnFocusLis.onFocusChange(this, isFocus);
        }
        texStateChange(isFocus);
    }

    /**
     * Calls checkFocus only when focus actually changes, then checks whether the stare time has
     * been reached.
     */
    private void checkOnFocusChange(boolean isRay) {
        if (isRay) {
            if (!mIsFocus) {
                checkFocus(true);
            }
            mIsFocus = true;
        } else {
            if (mIsFocus) {
                // 聚焦取消
                checkFocus(false);
            }
            mIsFocus = false;
        }

        checkStare();
    }

    private void checkStare() {
        if (mOnFocusLis == null) {
            return;
        }

        // 聚焦是否在继续
        if (mIsFocus && !mIsStareDone) {
            long now = System.currentTimeMillis();
            if ((now - mFocusStart) > START_TIME) {
                // 停留时间过长
                mOnFocusLis.onStare(this);
                mIsStareDone = true;
            }
        }
    }

    /**
     * Bends a flat point onto a circle of radius uR, treating x as arc length: angle = |x|/uR, x
     * becomes uR·sin(angle) with the original sign, z becomes z + uR·(1 − cos(angle)), and y is
     * unchanged. With uR 2 and z −2, x 0 stays put, while x ≈ 3.1416 maps to x 2, z 0. Every
     * caller guards it with uR > 0, since it divides by uR.
     */
    private Vector3 collisonVecChange(Vector3 point) {
        Vector3 collision = new Vector3(point);

        // 与圆轨迹中心的水平距离
        float dist = -collision.z - uR;

        boolean isLeft = false;
        if (point.x < 0) {
            isLeft = true;
        }

        double angle = Math.abs(collision.x / uR);
        collision.x = (float) (uR * Math.sin(angle) * (isLeft ? -1 : 1));
        collision.z = (float) (uR * Math.cos(angle) * -1 - dist);

        return collision;
    }

    /**
     * 创建一个Layer
     * @param rect3d	3D
     */
    public static GLLayer create(RectF rect3d, float z) {
        return new GLLayer(rect3d, z);
    }

    /**
     * 创建一个Layer
     * @param rect2d	坐标系对应的基准
     * @param rect3d	实际的3D范围
     */
    public static GLLayer create(Rect rect2d, RectF rect3d, float z) {
        return new GLLayer(rect2d, rect3d, z);
    }

    /**
     * 构造平面
     */
    private Object3D createPlanes(List<LayerTile> sticks) {
        // Triangles are collected first because each Object3D is sized by the total triangle count
        // at construction; a tile without recd3d gets one from its 2D rect.
        int size = sticks.size();

        int sumsize = 0;

        List<List<TileTriangle>> list = new ArrayList<List<TileTriangle>>();
        for (int i = 0; i < size; i++) {
            LayerTile tile = sticks.get(i);
            if (tile.recd3d == null) {
                tile.recd3d = reproject2D3DWS(tile.recd2d);
            }
            List<TileTriangle> Triangles = tile.createTriangle();

            list.add(Triangles);
            sumsize += Triangles.size();
        }

        Object3D worldPlanes = new Object3D(sumsize);

        // The collision mesh gets the same triangles and UVs with every vertex bent, so hits are
        // tested against the curved shape.
        if (uR > 0) {
            // 碰撞是一个特殊的物件
            mCollisionLayer = new Object3D(sumsize);
            mCollisionLayer.setFlagMask(1);
        }

        for (int i = 0; i < size; i++) {
            List<TileTriangle> triangles = list.get(i);
            for (int j = 0; j < triangles.size(); j++) {
                TileTriangle triangle = triangles.get(j);
                worldPlanes.addTriangle(triangle.vert1, triangle.u, triangle.v, triangle.vert2, triangle.u2,
                        triangle.v2, triangle.vert3, triangle.u3, triangle.v3);

                // 构造碰撞检测,转换坐标
                if (mCollisionLayer != null) {
                    mCollisionLayer.addTriangle(collisonVecChange(triangle.vert1),
                            triangle.u, triangle.v,
                            collisonVecChange(triangle.vert2),
                            triangle.u2, triangle.v2,
                            collisonVecChange(triangle.vert3),
                            triangle.u3, triangle.v3);
                }
            }
        }

        list.clear();

        return worldPlanes;
    }

    /**
     * 找到凝视的点
     */
    private LayerTile findFocueTile(Vector3 ray) {
        // Tile rects stay in unmoved coordinates, so the vertical shift from translate is added
        // when each tile is tested.
        float delta = mRect3dCur.top - mRect3d.top;

        int size = mTileList != null ? mTileList.size() : 0;
        LayerTile maxLevel = null;
        float xRatio = -1;// 脱离左右的范围，则无焦点
        for (int i = 0; i < size; i++) {
            LayerTile tile = mTileList.get(i);

            if (!tile.isTouchable || !tile.isVisible) {
                continue;// 已经取消
            }

            // The highest level wins; on equal levels the earlier tile in the list is kept, since
            // only a strictly higher level replaces it.
            if (isTileFocus(tile, ray, delta)) {
                if (maxLevel == null) {
                    maxLevel = tile;
                    xRatio = mRayXPercent;
                } else if (maxLevel.getLevel() < tile.getLevel()) {
                    maxLevel = tile;
                    xRatio = mRayXPercent;
                }
            }
        }
        mRayXPercent = xRatio;
        // Without a tile listener, tile focus and layer focus are never set here; a null result
        // notifies nothing here, and onRayCollision handles clearing.
        if (mTileLis != null && maxLevel != null) {
            setTileFocus(maxLevel);
            // Starts the focus clock through checkFocus, which sends onFocusChange when focus
            // begins.
            if (!mIsFocus) {
                checkFocus(true);
                mIsFocus = true;
            }
        }
        return maxLevel;
    }

    /**
     * Only the two corners are bent; y is unchanged by the mapping, so top and bottom equal the
     * input and only left and right move.
     */
    private RectF getCollisoinRect(RectF rect3d, float z) {
        Vector3 leftTop = new Vector3(rect3d.left, rect3d.top, z);
        Vector3 rightBottom = new Vector3(rect3d.right, rect3d.bottom, z);

        Vector3 leftTopCol = collisonVecChange(leftTop);
        Vector3 rightBottomCol = collisonVecChange(rightBottom);

        RectF boundsCol = new RectF();
        boundsCol.left = leftTopCol.x;
        boundsCol.top = leftTopCol.y;
        boundsCol.right = rightBottomCol.x;
        boundsCol.bottom = rightBottomCol.y;
        return boundsCol;
    }

    /**
     * Reads the private "vtxSource" field of the shader's runtime class through reflection;
     * getDeclaredFields does not search superclasses, and the method returns null if the field is
     * absent or any exception occurs.
     */
    private String getVertGlsl() {
        // 找到对应的顶点着色代码
        Class c = mShader.getClass();
        try {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];
                f.setAccessible(true);
                if (f.getName().equals("vtxSource")) {
                    return (String) f.get(mShader);
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Uses half-open ranges: left and top are inside, right and bottom are not. For a tile from x
     * 0 to 2 and ray.x 0.5, mRayXPercent becomes 0.25.
     */
    private boolean isTileFocus(LayerTile tile, Vector3 ray, float delta) {
        RectF targetRect = tile.getRecd3d();
        if (mCollisionLayer != null) {
            targetRect = tile.getCollisionRecd3d();
        }

        boolean res = ((ray.x >= targetRect.left && ray.x < targetRect.right)
                && ray.y >= (targetRect.top + delta) && ray.y < (targetRect.bottom + delta));

        if (res) {
            mRayXPercent = (ray.x - targetRect.left) / targetRect.width();
        } else {
            mRayXPercent = -1;
        }

        return res;
    }

    /**
     * Builds a shader from this layer's vertex source and the depth fragment source, gives it the
     * same radius, and stores it as the layer's user data.
     */
    private ShaderProgram setDepthShader() {
        {
            // 重新设置渲染顶点代码
            String vs = getVertGlsl();
            ShaderProgram shader = new ShaderProgram(vs, FRAG_DEPTH_GLSL);
            // 设置半径
            shader.setUniform("uR", uR);
            mLayer.setUserData(shader);
            return shader;
        }
    }

    /**
     * Notifies only when the focused tile changes, including a change to null, so repeated hits on
     * the same tile send one event.
     */
    private void setTileFocus(LayerTile curTile) {
        if (mTileLis != null && mPreLayerTile != curTile) {
            mTileLis.onTileFocusChange(this, curTile);
            mPreLayerTile = curTile;
        }
    }

    /**
     * The texture swap runs only while mIsTexStateEnable is true, which is its default.
     */
    private void texStateChange(boolean isFocus) {
        if (mIsTexStateEnable) {
            setFocusEnable(isFocus);
        }
    }

    /**
     * The collision rect is computed at add time from the current uR, so setUR must be called
     * before tiles are added for bent hit testing to cover them.
     */
    public GLLayer addLayerTile(LayerTile stick) {
        if (mTileList == null) {
            mTileList = new ArrayList<LayerTile>();
        }
        mTileList.add(stick);
        if (uR > 0) {
            if (stick.recd3d == null) {
                stick.recd3d = reproject2D3DWS(stick.recd2d);
            }
            stick.setCollisionRecd3d(getCollisoinRect(stick.getRecd3d(),
                    stick.getZ()));
        }

        mTileMap.put(stick.getKey(), stick);
        return this;
    }

    /**
     * Creates the mesh, applies stored transforms, binds the shader and textures, and computes
     * collision bounds; the UV and translate steps need mShader and mLayer, so their order after
     * shader setup matters.
     */
    public GLLayer build() {
        RectF rect3d = mRect3d;
        float z = mZ;

        if (mTileList == null || mTileList.size() == 0) {
            mLayer = ModelUtil.createPlane(rect3d, z, mTexUV);
        } else {
            mLayer = createPlanes(mTileList);
        }
        mLayer.setFlagMask(1);
        mLayer.setTransparency(100);
        mLayer.setX(mRotateX);
        mLayer.setZ(mRotateZ);
        mLayer.setY(mRotateY);
        mLayer.setLocalTransform(mTextureMatrix);
        mLayer.setSortOffset(mSortOffset);
        mLayer.finishBuild();
        mLayer.build();

        // Shader sources are loaded once and cached in static fields that all layers share.
        if (FRAG_GLSL == null) {
            FRAG_GLSL = ResUtil.loadFromAssetsFile("scenes/shader/gllayer_frag.glsl");
            VERT_GLSL = ResUtil.loadFromAssetsFile("scenes/shader/gllayer_vert.glsl");
        }

        // A shader given through setShader before build is kept instead of the default.
        if (mShader == null) {
            mShader = new ShaderProgram(VERT_GLSL, FRAG_GLSL);
        }
        mLayer.setGroup(mShader);

        // 设置半径, 小于零则表示不用转换
        mShader.setUniform("uR", uR);

        // 设置UV
        setXStartEnd(0, 1);
        setYStartEnd(0, 1);

        translate(0, 0);

        // 设置贴图，如果有的话
        if (mLayerTex != null) {
            mLayer.setTexture(mLayerTex);
        }

        if (uR > 0) {
            mBoundColl3d = getCollisoinRect(mBounds3d, mZ);
        } else {
            mBoundColl3d = new RectF(mBounds3d);
        }

        return this;
    }

    /**
     * All the tile state factories bind to mShader, so they need build or setShader first to get a
     * non-null shader.
     */
    public TileColorState createTileColorState(LayerTile tile, String glslTag) {
        return new TileColorState(tile, glslTag, mShader);
    }

    /**
     * Registers a listener on the tile that switches the state between its focus and default
     * looks.
     */
    public TileStateBase createTileFocus(LayerTile tile, String glslTag) {
        final TileState selState = new TileState(tile, glslTag, mShader);
        tile.setOnTileFocusChangeListener(new OnTileFocusChangeListener() {

            @Override
            public void onTileFocusChange(LayerTile tile, boolean isFocus) {
                if (isFocus) {
                    selState.setFocus();
                } else {
                    selState.setDef();
                }
            }
        });
        return selState;
    }

    /**
     * The state belongs to targetTile and starts hidden; it is shown only while the other tile
     * holds focus.
     */
    public TileStateBase createTileFocusVisible(LayerTile tile, LayerTile targetTile, String glslTag) {
        final TileState selState = new TileState(targetTile, glslTag, mShader);
        selState.setVisible(false);
        tile.setOnTileFocusChangeListener(new OnTileFocusChangeListener() {

            @Override
            public void onTileFocusChange(LayerTile tile, boolean isFocus) {
                selState.setVisible(isFocus);
            }
        });
        return selState;
    }

    public TileHoriProgress createTileHoriProgress(LayerTile tile, String glslTag) {
        return new TileHoriProgress(tile, glslTag, mShader);
    }

    public TileHoriProgress createTileHoriProgress(String key, String glslTag) {
        return new TileHoriProgress(getLayerTile(key), glslTag, mShader);
    }

    public TileState createTileState(LayerTile tile, String glslTag) {
        return new TileState(tile, glslTag, mShader);
    }

    public TileState createTileState(String key, String glslTag) {
        return new TileState(getLayerTile(key), glslTag, mShader);
    }

    public TileVertState createTileVertState(LayerTile tile, String glslTag) {
        return new TileVertState(tile, glslTag, mShader);
    }

    public TileVertState createTileVertState(String key, String glslTag) {
        return new TileVertState(getLayerTile(key), glslTag, mShader);
    }

    /**
     * 启动监听
     */
    public void enableTileListener() {
        setOnTileListener(new TileEventHandler());
    }

    /**
     * 获取到对应的包容圈
     */
    public RectF getBounds() {
        return mBounds3d;
    }

    public Object3D getLayer() {
        return mLayer;
    }

    public LayerTile getLayerTile(String key) {
        return mTileMap.get(key);
    }

    /**
     * 获取射线极点到左到右的百分比, 0~1
     */
    public float getRayXPercent() {
        return mRayXPercent;
    }

    public ShaderProgram getShader() {
        return mShader;
    }

    public BitmapTexture2 getTextureInfo() {
        return mLayerTex;
    }

    public Matrix2 getTextureMatrix() {
        return mTextureMatrix;
    }

    public float getZ() {
        return mZ;
    }

    /**
     * 是否与射线交叉
     */
    public boolean isRayCollision(Vector3 orig, Vector3 dir, float min) {
        // Tests the drawn mesh, not the bent collision mesh, and treats a distance equal to 1E12F
        // as no hit.
        float dist = mLayer.rayHitDistance(orig, dir, min);
        return dist != 1E12F;
    }

    /**
     * Reflects the drawn flag, which setVisiblity and setFocusEnable can both change.
     */
    public synchronized boolean isVisible() {
        return mLayer.isDrawn();
    }

    @Override
    public void onRayCollision(Vector3 origIin, Vector3 dirIin, float dist) {
        float dist2 = 1E12F;

        if (isVisible()) {
            if (mCollisionLayer != null) {
                dist2 = mCollisionLayer.rayHitDistance(origIin, dirIin, dist);
            } else {
                dist2 = mLayer.rayHitDistance(origIin, dirIin, dist);
            }
        }

        // 对碰撞结果的处理
        if (dist2 == 1E12F) {
            // 聚焦取消
            if (mIsFocus) {
                checkFocus(false);
            }
            mFocusStart = -1;
            mIsFocus = false;
            mIsStareDone = false;

            setTileFocus(null); // 取消了，则需要通知下
            return;
        }

        // 焦点
        Vector3 vec = new Vector3(dirIin);
        vec.scale(dist2); // 焦点位置
        vec.add(origIin);

        // 是否有在包容圈
        if (!mBounds3d.contains(vec.x, vec.y)) {
            if (!mBoundColl3d.contains(vec.x, vec.y)) {
                setTileFocus(null); // 取消了，则需要通知下
                return;
            }
        }

        LayerTile tile = findFocueTile(vec);

        // Stare is checked only when a tile listener exists and a tile was found; a layer without
        // a tile listener never gets onStare on this path.
        if (mTileLis != null) {
            if (tile != null) {
                // 检测聚焦的变化
                if (!mIsStareDone) {
                    // 停留时间过长
                    long now = System.currentTimeMillis();
                    // Marks the stare as done and sends onStare once per focus period.
                    if ((now - mFocusStart) > START_TIME) {
                        if (mOnFocusLis != null) {
                            mOnFocusLis.onStare(this);
                        }
                        mIsStareDone = true;
                    }
                }
            }
        }
        if (tile == null) {
            // 聚焦取消
            if (mIsFocus) {
                checkFocus(false);
            }
            mFocusStart = -1;
            mIsFocus = false;
            mIsStareDone = false;
            setTileFocus(null); // 取消了，则需要通知下
        }
    }

    /**
     * Scales 2D pixels by the ratios, offsets by the bounds origin, then mirrors the rect about
     * the bounds' vertical centre. With bounds top 0, bottom 2, a ratio of 0.004 and a 2D rect at
     * top 0 with height 100, the rect first spans 0 to 0.4, then shifts by 1.6 to span 1.6 to 2.0.
     */
    public RectF reproject2D3DWS(Rect input2D) {
        RectF result = new RectF();
        {// WS
            if (mWidth > 0) {
                result.left = input2D.left * mXRatio + mBounds3d.left;
                result.top = input2D.top * mYRatio + mBounds3d.top;
                result.right = result.left + input2D.width() * mXRatio;
                result.bottom = result.top + input2D.height() * mYRatio;

                result.offset(0, (mBounds3d.centerY() - result.centerY()) * 2);
            }
        }
        return result;
    }

    public GLLayer rotateX(float ry) {
        mRotateX = ry;
        return this;
    }

    public GLLayer rotateY(float ry) {
        mRotateY = ry;
        return this;
    }

    public GLLayer rotateZ(float ry) {
        mRotateZ = ry;
        return this;
    }

    /**
     * Changes the area used by reproject2D3DWS, hit containment and translate; mBoundColl3d is
     * recomputed only by build.
     */
    public GLLayer setBounds(RectF bounds) {
        mBounds3d = new RectF(bounds);
        return this;
    }

    /**
     * Shows the focus texture when focusing and one is set, otherwise the base texture; with no
     * base texture to fall back on, the layer stops drawing. Needs build first.
     */
    public GLLayer setFocusEnable(boolean isFocus) {
        boolean enabled = true;
        if (isFocus && mFocusTex != null) {
            mLayer.setTexture(mFocusTex);
        } else {// 返回原始的
            if (mLayerTex != null) {
                mLayer.setTexture(mLayerTex);
            } else {
                enabled = false;
            }

        }
        mLayer.setDrawn(enabled); // 纹理取消，则以Layer取消绘制为准
        return this;
    }

    public GLLayer setFocusTexture(String tex) {
        mFocusTex = tex;
        return this;
    }

    public void setOnClickListener(OnClickListener lis) {
        mOnClick = lis;
    }

    private OnFocusChangeListener mOnFocusLis;

    public GLLayer setOnFocusChangeListener(OnFocusChangeListener lis) {
        mOnFocusLis = lis;
        return this;
    }

    private OnLongClickListener mOnLongClick;

    public void setOnLongClickListener(OnLongClickListener lis) {
        mOnLongClick = lis;
    }

    private OnClickListener mOnClick;

    /**
     * 为Layer的点击增加事件
     *
     * @param listener
     */
    public GLLayer setOnTileListener(OnTileListener listener) {
        this.mTileLis = listener;
        return this;
    }

    public GLLayer setShader(ShaderProgram shader) {
        this.mShader = shader;
        return this;
    }

    public GLLayer setSortOffset(float sortOffset) {
        this.mSortOffset = sortOffset;
        if (mLayer != null) {
            mLayer.setSortOffset(sortOffset);
        }
        return this;
    }

    public GLLayer setTexUV(float[] texuv) {
        if (texuv != null) {
            mTexUV = texuv;
        }
        return this;
    }

    /**
     * A null or empty name is ignored, keeping the current texture.
     */
    public GLLayer setTexture(String tex) {
        if (TextUtils.isEmpty(tex)) {
            return this;
        }
        BitmapTexture2 texSpec = new BitmapTexture2(BitmapLoader.getInstance()
                .getTextureId(tex));
        return setTexture(texSpec);
    }

    /**
     * Before build the texture is only stored, and build applies it.
     */
    public GLLayer setTexture(BitmapTexture2 texSpec) {
        this.mLayerTex = texSpec;
        if (mLayer != null) {
            mLayer.setTexture(texSpec);
        }
        return this;
    }

    /**
     * Must come before addLayerTile and build, since both read uR to decide on bent collision
     * data.
     */
    public void setUR(float uR) {
        this.uR = uR;
    }

    public synchronized GLLayer setVisiblity(boolean visiblity) {
        mLayer.setDrawn(visiblity);
        return this;
    }

    /**
     * Converts fractions into 3D x values, e.g. a rect with left −2 and width 4 maps start 0.25 to
     * −1.
     */
    public GLLayer setXStartEnd(float start, float end) {
        mShader.setUniform("uXStart", mRect3d.left + start * mRect3d.width());
        mShader.setUniform("uXEnd", mRect3d.left + end * mRect3d.width());
        return this;
    }

    public GLLayer setYStartEnd(float start, float end) {
        mShader.setUniform("uYStart", mRect3d.top + start * mRect3d.height());
        mShader.setUniform("uYEnd", mRect3d.top + end * mRect3d.height());
        return this;
    }

    public GLLayer texturerotateX(float rx) {
        mTextureMatrix.rotateX(rx);
        return this;
    }

    public GLLayer texturerotateY(float ry) {
        mTextureMatrix.rotateY(ry);
        return this;
    }

    public GLLayer texturerotateZ(float rz) {
        mTextureMatrix.rotateZ(rz);
        return this;
    }

    public GLLayer texturetranslate(float x, float y) {
        mTextureMatrix.translate(x, y, 0);
        return this;
    }

    /**
     * 内部移动
     * @param ox
     * @param oy
     */
    public GLLayer translate(float ox, float oy) {
        // 更新矩形
        ox *= this.mRect3d.width();
        oy *= this.mRect3d.height();
        mRect3dCur.offset(ox, oy);
        mLayer.translate(ox, oy, 0);

        if (mCollisionLayer != null) {
            mCollisionLayer.translate(ox, oy, 0);
        }

        // 位移量
        float delta = mBounds3d.top - mRect3dCur.top;
        float ratio = (Math.abs(delta) - mRect3d.height()) / mRect3d.height();// 得到显示的比例
        if (ratio < 0) {
            if (delta >= 0) {
                setYStartEnd(ratio + 1, 1);
            } else {// <0
                setYStartEnd(0, -ratio);
            }
        } else {
            setYStartEnd(0, 0);
        }
        return this;
    }

    private static final float OFFSET_RATIO = 0.05f;
    private static final float OFFSET_Z = 0.1f;

    /**
     * 碰撞坐标的转换
     *
     */
    public interface ICollisonVecChange {
        Vector3 collisonVecChange(Vector3 vec);
    }

    /**
     * 聚焦变化的监听
     *
     */
    public interface OnFocusChangeListener {

        /**
         * 凝视响应
         *
         * @param layer 当前的所在的Layer
         */
        void onStare(GLLayer layer);

        /**
         * 聚焦响应
         *
         * @param layer 当前的所在的Layer
         * @param isFocus 是否取得焦点
         */
        void onFocusChange(GLLayer layer, boolean isFocus);
    }

    /**
     * Stored by setOnClickListener.
     */
    public interface OnClickListener {
        /**
         * 忽略没有点击到，或经过过滤的对象
         *
         * @param layer 当前的所在的Layer
         * @param tile
         */
        void onClick(GLLayer layer, LayerTile tile);
    }

    /**
     * 长按事件的监听
     *
     */
    public interface OnLongClickListener {

        /**
         * @param layer 当前的所在的Layer
         */
        void onLongClick(GLLayer layer);

    }

    /**
     * 聚焦、点击事件的监听
     *
     */
    public interface OnTileListener {

        /**
         * Receives null as the tile when focus leaves every tile.
         */
        void onTileFocusChange(GLLayer layer, LayerTile tile);

        /**
         * 点击时触发
         *
         * @param tile 当前焦点的对象
         * @return
         */
        boolean onTileClick(LayerTile tile);
        /**
         * 按下时触发
         *
         * @param tile 当前焦点的对象
         * @return
         */
        boolean onTileDown(LayerTile tile);
        boolean onTileClickOuside();
    }

    /**
     * Tile聚焦变化的监听
     *
     */
    public interface OnTileFocusChangeListener {
        /**
         * createTileFocus and createTileFocusVisible register one of these on a tile to drive its
         * state.
         */
        void onTileFocusChange(LayerTile tile, boolean isFocus);
    }

    /**
     * 点击事件的监听
     *
     */
    public interface OnTileClickListener {
        /**
         * @param tile 得到焦点的项目
         */
        void onTileClick(LayerTile tile);

    }

}
