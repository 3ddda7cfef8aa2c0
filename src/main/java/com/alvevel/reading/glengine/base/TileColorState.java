/*
 * Keeps the shader uniform array of a colored tile and rewrites it as the tile moves between
 * states: 0 default, 1 focus, 2 pressed and 3 disabled. uTile holds the 3D rect as left, right,
 * top and bottom, then z, then the RGBA color in slots 5 to 8, then a corner flag of 1 or -1. Each
 * state method copies the matching color array from the tile and calls updateShader. A negative
 * alpha marks the tile as hidden.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.RectF;

import render.core.ShaderProgram;

/**
 * 排版Tile的状态,切换
 * 
 */
public class TileColorState extends TileStateBase {
    public TileColorState(LayerTile tile, String uStr, ShaderProgram shader) {
        this.tile = tile;
        this.uStr = uStr;
        this.shader = shader;

        this.uTile = new float[10];

        // 图层坐标
        RectF recf = tile.getRecd3d();
        this.uTile[0] = recf.left;
        this.uTile[1] = recf.right;
        this.uTile[2] = recf.top;
        this.uTile[3] = recf.bottom;
        this.uTile[4] = tile.getZ();

        this.uTile[5] = tile.getBgColor()[0];
        this.uTile[6] = tile.getBgColor()[1];
        this.uTile[7] = tile.getBgColor()[2];
        this.uTile[8] = tile.getBgColor()[3];

        // 是否需要圆角 默认不要
         this.uTile[9] = -1.0f;

        // setDef then copies the colors again, sets state 0 and pushes the uniforms.
        state = 0; // 默认状态
        setDef();
    }

    /**
     * 显隐状态
     */
    public boolean isVisible() {
        // A negative alpha is the hidden marker that setVisible(false) writes.
        return this.uTile[8] >= 0;
    }

    @Override
    public void setDef() {
        // While state is 3, setDef changes neither the color nor the state.
        if (state == 3) { // 禁用状态
            return;
        }

        this.uTile[5] = tile.getBgColor()[0];
        this.uTile[6] = tile.getBgColor()[1];
        this.uTile[7] = tile.getBgColor()[2];
        this.uTile[8] = tile.getBgColor()[3];

        state = 0;

        this.updateShader();
    }

    /**
     * 
     * 使能否
     * 
     * @param isDisable
     *            是否禁用，true为禁用(disable)，否则为使能(enable)
     */
    public void setDisable(boolean isDisable) {
        this.isDisable = isDisable;
        if (isDisable) {
            // Disabling reads z again and sets state 3 but keeps whatever color is current.
            this.uTile[4] = tile.getZ();
            state = 3;
            this.updateShader();
        } else {
            this.setDef();
        }
    }

    @Override
    public void setFocus() {
        if (isDisable) {
            return;
        }

        // Without a focus color the previous color stays, but the state still becomes 1.
        if (tile.getBgFocusColor() != null) {
            this.uTile[5] = tile.getBgFocusColor()[0];
            this.uTile[6] = tile.getBgFocusColor()[1];
            this.uTile[7] = tile.getBgFocusColor()[2];
            this.uTile[8] = tile.getBgFocusColor()[3];
        }

        state = 1; // 焦点状态
        this.updateShader();
    }

    public void setHasCorner(boolean has) {
        // The shader gets 1 for rounded corners and -1 for none.
        this.uTile[9] = has ? 1.0f : -1.0f;
        updateShader();
    }

    @Override
    public void setOffset(float offsetX, float offsetY) {
        // NOOP
    }

    @Override
    public void setPressed() {

        if (isDisable) {
            return;
        }

        if (tile.getBgPressColor() != null) {
            this.uTile[5] = tile.getBgPressColor()[0];
            this.uTile[6] = tile.getBgPressColor()[1];
            this.uTile[7] = tile.getBgPressColor()[2];
            this.uTile[8] = tile.getBgPressColor()[3];
        }
        state = 2; // 按下状态
        this.updateShader();
    }

    /**
     * 显隐控制
     */
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            setDef();
        } else {
            // Hiding sets only the alpha to -1; showing restores colors through setDef, and the
            // tile is told in both cases.
            this.uTile[8] = -1.0f;
        }
        updateShader();
        tile.setVisible(isVisible);
    }

    @Override
    public void switchTile(boolean isInScene) {
        // NOOP
    }

    public void updateCurState() {
        // Applies the current state again, for example after the tile's colors have changed.
        switch (state) {
        case 0:
            setDef();
            break;
        case 1:
            setFocus();
            break;
        case 2:
            setPressed();
            break;
        case 3:
            setDisable(true);
            setDef();
            break;
        }
    }
}
