/*
 * Describes one rectangular tile of a layer: a 3D rectangle at height z, a UV window laid out as
 * {left, right, top, bottom} into its texture, UV offsets and colors for focus, press and disable
 * states, and listeners. createTriangle cuts the rectangle into a row-by-col grid of vertices and
 * returns two triangles per cell, with UVs spread across the window and V reversed so the top
 * vertex row gets the bottom texture edge. contains tests a point against recd3d and also accepts
 * rectangles whose top is numerically above their bottom. Constructors taking a Rect set only
 * recd2d, and recd3d, which contains and createTriangle read, stays null until setRecd3d.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvevel.reading.glengine.util.GLEngineUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import render.core.Vector3;

/**
 * 切片
 */
public class LayerTile {
    /** 默认映射区域 */
    private static final float[] UV = new float[]{0, 1, 0, 1};
    /**
     * Tile id, passed to no logic here beyond toString.
     */
    String key;
    /** 显示区域（2D，显示在屏幕上的，默认3D） */
    Rect recd2d;
    /** 显示区域（3D，用于碰撞判断） */
    RectF collisionRecd3d;
    /** 显示区域（3D，显示在三维世界的）*/
    RectF recd3d;
    /** 层级 */
    float z;
    /** 映射区域（image绘制在recd上的时候，recd新建一个newUV，覆盖UV[0、1] * width1 ＝ 新的newUV[0、1] * width2 */
    float[] uv;
    /** 聚焦的时候uv需要改变 */
    float uvFocusX;
    float uvFocusY;
    /**
     * The pressed and disabled pairs, like the focus pair, hold differences from uv[0] and uv[2]
     * worked out by the setUV* methods.
     */
    float uvPressedX;
    float uvPressedY;
    float uvDisableX;
    float uvDisableY;
    /** 是否触摸 */
    boolean isTouchable = true;
    /** 是否显示 */
    boolean isVisible = true;
    /** 背景色 */
    float[] bgColor;
    /** 焦点背景色 */
    float[] bgFocusColor;
    /** 按下背景色 */
    float[] bgPressColor;
    /** 点击事件 */
    GLLayer.OnClickListener clickLis;
    /** 按压 */
    GLLayer.OnTileClickListener mOnTileClickListener;
    /** 焦点变换 */
    GLLayer.OnTileFocusChangeListener mOnTileFocusChangeListener;
    /** 行列数 */
    int row = 2;
    /**
     * row and col count vertices, not cells: the default 2x2 is one cell made of two triangles.
     */
    int col = 2;
    /** 层级关系 */
    int level;

    /**
     * 切片
     * @param key 切片id
     * @param recd2d 所在层2D界面的显示位置（矩形占用范围，即在三维空间的位置，但是没有经过镜像）
     * @param z 在三维空间的高度
     * @param uv 映射区域配置（image绘制在recd上的时候，recd新建一个newUV，覆盖UV[0、1] * width1 ＝ 新的newUV[0、1] * width2）
     * @param isTouchable 是否使用touch
     */
    public LayerTile(String key, Rect recd2d, float z, float[] uv, boolean isTouchable) {
        this(key, recd2d, z, uv);
        this.isTouchable = isTouchable;
    }

    /**
     * 切片
     * @param key 切片id
     * @param recd3d 所在层2D界面的显示位置（三维界面，经过镜像）
     * @param z 在三维空间的高度
     */
    public LayerTile(String key, RectF recd3d, float z) {
        // Tiles built without a uv argument all refer to the one static UV array.
        this(key, recd3d, z, UV);
    }

    public LayerTile(String key, RectF recd3d, float z, float[] uv, boolean isTouchable) {
        this(key, recd3d, z, uv);
        this.isTouchable = isTouchable;
    }

    public LayerTile(String key, RectF recd3d, float z, boolean isTouchable) {
        this(key, recd3d, z, UV);
        this.isTouchable = isTouchable;
    }

    /**
     * 切片
     * @param key 切片id
     * @param recd2d 所在层2D界面的显示位置（矩形占用范围，即在三维空间的位置，但是没有经过镜像）
     * @param z 在三维空间的高度
     * @param uv 映射区域配置（image绘制在recd上的时候，recd新建一个newUV，覆盖UV[0、1] * width1 ＝ 新的newUV[0、1] * width2）
     */
    public LayerTile(String key, Rect recd2d, float z, float[] uv) {
        // recd3d is left null here; setRecd3d must be called before contains or createTriangle.
        this.key = key;
        this.uv = uv;
        this.recd2d = recd2d;
        this.z = z;
    }

    /**
     * 切片
     * @param key 切片id
     * @param recd3d 所在层2D界面的显示位置（三维界面，经过镜像）
     * @param z 在三维空间的高度
     * @param uv 映射区域配置（image绘制在recd上的时候，recd新建一个newUV，覆盖UV[0、1] * width1 ＝ 新的newUV[0、1] * width2）
     */
    public LayerTile(String key, RectF recd3d, float z, float[] uv) {
        this.key = key;
        this.uv = uv;
        this.recd3d = recd3d;
        this.z = z;
    }

    public boolean contains(float x, float y) {
        // RectF.contains only matches a rectangle with left < right and top < bottom, testing left
        // <= x < right and top <= y < bottom.
        if (recd3d.contains(x, y)) {
            return true;
        }
        // 处理 recd3d 的 top > bottom 的情况（y轴方向颠倒）
        float l = recd3d.left, r = recd3d.right;
        float t = recd3d.top, bo = recd3d.bottom;
        // With left 0, right 2, top 1, bottom -1, RectF.contains fails, but point (1,0) passes
        // here since 0 <= 1 < 2 and -1 <= 0 < 1; in this flipped case bottom is inclusive and top
        // is not.
        if(l < r && t > bo && x >= l && x < r && y < t && y >= bo) {
            return true;
        }
        return false;
    }

    public List<TileTriangle> createTriangle() {
        float uvl = uv[0], uvr = uv[1], uvt = uv[2], uvb = uv[3];
        List<TileTriangle> list = new ArrayList<TileTriangle>();
        // Step between vertex columns; with the default col 2 it is the whole width, so the grid
        // is just the four corners.
        float xStep = (recd3d.right - recd3d.left) / (col - 1);
        float yStep = (recd3d.bottom - recd3d.top) / (row - 1);
        List<Vector3> positions = new ArrayList<Vector3>();
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                Vector3 v = new Vector3();
                v.x = recd3d.left + j * xStep;
                v.y = recd3d.top + i * yStep;
                v.z = z;
                // The last row and column snap to the exact edges so adding up float steps can't
                // leave a gap at the border.
                if (i == row - 1) {
                    v.y = recd3d.bottom;
                }
                if(j == col - 1) {
                    v.x = recd3d.right;
                }
                positions.add(v);
            }
        }
        // UV steps split the window evenly between vertices, matching the position grid index by
        // index.
        float uvStp = (uvr - uvl) / (col - 1);
        float uvStpV = (uvb - uvt) / (row - 1);
        List<PointF> uvs = new ArrayList<PointF>();
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                PointF p = new PointF();
                p.x = j * uvStp + uvl;
                // V falls as i rises, so with the default UV the row at recd3d.top gets v=1 and
                // the row at recd3d.bottom gets v=0.
                p.y = uvb - i * uvStpV;
                uvs.add(p);
            }
        }
        for (int i = 0; i < row - 1; i++) {
            for (int j = 0; j < col - 1; j++) {
                // Grids are stored row-major at index i*col+j; a 3x3 grid has 4 cells and yields 8
                // triangles.
                Vector3 v0 = positions.get(i * col + j);
                Vector3 v1 = positions.get(i * col + j + 1);
                Vector3 v2 = positions.get((i + 1) * col + j);
                Vector3 v3 = positions.get((i + 1) * col + j + 1);
                PointF uv0 = uvs.get(i * col + j);
                PointF uv1 = uvs.get(i * col + j + 1);
                PointF uv2 = uvs.get((i + 1) * col + j);
                PointF uv3 = uvs.get((i + 1) * col + j + 1);
                // 逆时针
                TileTriangle tri = new TileTriangle(v0, uv0.x, uv0.y, v3, uv3.x, uv3.y, v2, uv2.x, uv2.y);
                list.add(tri);
                tri = new TileTriangle(v0, uv0.x, uv0.y, v1, uv1.x, uv1.y, v3, uv3.x, uv3.y);
                list.add(tri);
            }
        }
        return list;
    }

    public float[] getBgColor() {
        return bgColor;
    }

    public float[] getBgFocusColor() {
        return bgFocusColor;
    }

    public float[] getBgPressColor() {
        return bgPressColor;
    }

    public RectF getCollisionRecd3d() {
        return collisionRecd3d;
    }

    public String getKey() {
        return key;
    }

    public int getLevel() {
        return level;
    }

    public RectF getRecd3d() {
        return recd3d;
    }

    public float[] getUv() {
        return uv;
    }

    public float getUvDisableX() {
        return uvDisableX;
    }

    public float getUvDisableY() {
        return uvDisableY;
    }

    public float getUvFocusX() {
        return uvFocusX;
    }

    public float getUvFocusY() {
        return uvFocusY;
    }

    public float getUvPressedX() {
        return uvPressedX;
    }

    public float getUvPressedY() {
        return uvPressedY;
    }

    public float getZ() {
        return z;
    }

    public boolean isTouchable() {
        return isTouchable;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Fires only the tile focus listener, and does nothing when none is set.
     */
    protected final void onTileFocusChange(boolean focusing) {
        // 回调
        if(mOnTileFocusChangeListener != null) {
            mOnTileFocusChangeListener.onTileFocusChange(this, focusing);
        }
    }

    public void setBgColor(float[] bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgColor(int color) {
        // Turns the packed int color into the float array form that the float[] overload stores.
        bgColor = GLEngineUtils.color(color);
    }

    /**
     * 设置焦点时背景色
     * @param bgFocusColor
     */
    public void setBgFocusColor(float[] bgFocusColor) {
        this.bgFocusColor = bgFocusColor;
    }

    /**
     * 设置焦点时背景色
     * @param color
     */
    public void setBgFocusColor(int color) {
        bgFocusColor = GLEngineUtils.color(color);
    }

    /**
     * 设置按下时背景色
     * @param bgPressColor
     */
    public void setBgPressColor(float[] bgPressColor) {
        this.bgPressColor = bgPressColor;
    }

    /**
     * 设置按下时背景色
     * @param color
     */
    public void setBgPressColor(int color) {
        bgPressColor = GLEngineUtils.color(color);
    }

    public void setCollisionRecd3d(RectF collisionRecd3d) {
        this.collisionRecd3d = collisionRecd3d;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOnClickListener(GLLayer.OnClickListener l) {
        clickLis = l;
    }

    public void setOnTileClickListener(GLLayer.OnTileClickListener l) {
        mOnTileClickListener = l;
    }

    public void setOnTileFocusChangeListener(GLLayer.OnTileFocusChangeListener l) {
        mOnTileFocusChangeListener = l;
    }

    /**
     * 设置所在层2D界面的显示位置（三维界面，经过镜像）
     * @param recd3d
     */
    public void setRecd3d(RectF recd3d) {
        this.recd3d = recd3d;
    }

    /**
     * 设置遍历行列数
     * @param row 行
     * @param col 列
     */
    public void setRowAndCol(int row, int col) {
        // A non-positive count falls back to 2, so setRowAndCol(0, 5) gives a 2x5 grid; 1 is kept
        // as given.
        this.row = row;
        this.col = col;
        if (this.row <= 0) {
            this.row = 2;
        }
        if (this.col <= 0) {
            this.col = 2;
        }
    }

    /**
     * 设置是否触摸，默认true
     * @param isTouchable
     */
    public void setTouchable(boolean isTouchable) {
        this.isTouchable = isTouchable;
    }

    /**
     * 失效映射区域配置（image绘制在recd上的时候，recd新建一个newUV，覆盖UV[0、1] * width1 ＝ 新的newUV[0、1] * width2）
     * @param uv
     */
    public void setUVDisable(float[] uv) {
        // Keeps only the shift of the left and top edges from the current uv: base {0,0.5,0,1}
        // with disable {0.5,1,0,1} gives X 0.5 and Y 0; uv[1] and uv[3] are not read.
        uvDisableX = uv[0] - this.uv[0];
        uvDisableY = uv[2] - this.uv[2];
    }

    /**
     * 获焦映射区域配置（image绘制在recd上的时候，recd新建一个newUV，覆盖UV[0、1] * width1 ＝ 新的newUV[0、1] * width2）
     * @param uv
     */
    public void setUVFocus(float[] uv) {
        uvFocusX = uv[0] - this.uv[0];
        uvFocusY = uv[2] - this.uv[2];
    }

    /**
     * 按下映射区域配置（image绘制在recd上的时候，recd新建一个newUV，覆盖UV[0、1] * width1 ＝ 新的newUV[0、1] * width2）
     * @param uv
     */
    public void setUVPressed(float[] uv) {
        uvPressedX = uv[0] - this.uv[0];
        uvPressedY = uv[2] - this.uv[2];
    }

    /**
     * 映射区域配置（image绘制在recd上的时候，recd新建一个newUV，覆盖UV[0、1] * width1 ＝ 新的newUV[0、1] * width2）
     * @param uv
     */
    public void setUv(float[] uv) {
        // Offsets already stored by setUVFocus, setUVPressed or setUVDisable are not recomputed
        // for the new uv.
        this.uv = uv;
    }

    public void setUvDisableX(float uvDisableX) {
        this.uvDisableX = uvDisableX;
    }

    public void setUvDisableY(float uvDisableY) {
        this.uvDisableY = uvDisableY;
    }

    public void setUvFocusX(float uvFocusX) {
        this.uvFocusX = uvFocusX;
    }

    public void setUvFocusY(float uvFocusY) {
        this.uvFocusY = uvFocusY;
    }

    public void setUvPressedX(float uvPressedX) {
        this.uvPressedX = uvPressedX;
    }

    public void setUvPressedY(float uvPressedY) {
        this.uvPressedY = uvPressedY;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public void setZ(float z) {
        this.z = z;
    }

    @Override
    public String toString() {
        // Leaves out recd2d, collision rectangle, colors, row, col and visibility.
        return "LayerTile{" +
                "key='" + key + '\'' +
                ", recd3d=" + recd3d +
                ", z=" + z +
                ", uv=" + Arrays.toString(uv) +
                ", uvFocusX=" + uvFocusX +
                ", uvFocusY=" + uvFocusY +
                ", uvPressedX=" + uvPressedX +
                ", uvPressedY=" + uvPressedY +
                ", uvDisableX=" + uvDisableX +
                ", uvDisableY=" + uvDisableY +
                ", isTouchable=" + isTouchable +
                ", clickLis=" + clickLis +
                ", level=" + level +
                '}';
    }
}
