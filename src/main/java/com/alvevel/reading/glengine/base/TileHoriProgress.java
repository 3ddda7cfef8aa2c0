/*
 * Drives a horizontal progress bar through a shader uniform holding the tile's 3D rect, its z and
 * the right edge of the filled part. setProgress sets that edge to left + width × progress and
 * uploads the array; for left -1, width 2 and progress 0.25 it is -0.5. The bar starts full.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.RectF;

import render.core.ShaderProgram;

public class TileHoriProgress {
    private ShaderProgram shader;
    private LayerTile tile;
    private float[] uTile;
    private String uStr;

    // 从左到右进度条，总宽度原始长度
    private float mWidth;

    /**
     * 横向进度条
     */
    public TileHoriProgress(LayerTile tile, String uStr, ShaderProgram shader) {
        this.tile = tile;
        this.uStr = uStr;
        this.shader = shader;
        this.uTile = new float[6];

        // 图层坐标
        RectF recf = tile.getRecd3d();
        this.uTile[0] = recf.left;
        this.uTile[1] = recf.right;
        this.uTile[2] = recf.top;
        this.uTile[3] = recf.bottom;
        this.uTile[4] = tile.getZ();

        // 进度
        this.uTile[5] = recf.width();

        mWidth = recf.width();

        this.setProgress(1.0f);
    }

    /**
     * 设置进度百分比 ,0到1.0
     */
    public void setProgress(float progress) {
        uTile[5] = uTile[0] + mWidth * progress;
        shader.setUniform(uStr, uTile);
    }
}
