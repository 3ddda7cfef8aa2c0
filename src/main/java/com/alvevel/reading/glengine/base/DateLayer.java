/*
 * Builds a 3D layer that shows a date as a texture. The constructor projects a 2D screen rect into
 * the parent group's 3D space at depth z, builds a GL layer with the date shader, and creates a
 * DateTile that draws into it. Callers chain the configuration setters, then call build once, and
 * then drive it through setCurTime and setVisiblity.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.Rect;

import com.alvevel.reading.glengine.util.ResUtil;

import render.core.ShaderProgram;

public class DateLayer {
    GLLayerGroup mParent;
    DateTile mDateTile;
    GLLayer mGLLayer;
    Rect mRect2d;
    float mZ = 0;
    ShaderProgram mShader;

    public DateLayer(GLLayerGroup parent, Rect rect2d, float z) {
        mParent = parent;
        mRect2d = rect2d;
        mZ = z;
        initLayer();
    }

    private void initLayer() {

        // The layer's geometry comes from the parent's 2D-to-3D reprojection of the rect, placed
        // at depth mZ.
        mGLLayer = GLLayer.create(mParent.reproject2D3DWS(mRect2d), mZ);

        String fragShader = ResUtil.loadFromAssetsFile("scenes/shader/date_frag.glsl");
        String vertexShader = ResUtil.loadFromAssetsFile("scenes/shader/gllayer_vert.glsl");
        mShader = new ShaderProgram(vertexShader, fragShader);
        mGLLayer.setShader(mShader);

        mDateTile = new DateTile(mRect2d, mParent, mGLLayer);

    }

    public DateLayer build() {
        // The tile is built first so that getTexName returns the name of its texture before the
        // layer binds it. After binding, the layer is built and added to the parent group.
        mDateTile.build();

        mGLLayer.setTexture(mDateTile.getTexName());
        mGLLayer.build();

        mParent.addGLLayer(mGLLayer);

        return this;
    }

    public DateLayer setAlignType(int type) {
        mDateTile.setAlignType(type);
        return this;
    }

    /**
     * Updates the tile as soon as the time is set, so the new date shows without calling build
     * again.
     */
    public void setCurTime(int t) {
        mDateTile.setCurTime(t);
        mDateTile.update();
    }

    public DateLayer setRotateLayer(boolean b) {
        mDateTile.setRotateLayer(b);
        return this;
    }

    public DateLayer setSortOffset(float offset) {
        mGLLayer.setSortOffset(offset);
        return this;
    }

    public DateLayer setTextColor(int color) {
        mDateTile.setTextColor(color);
        return this;
    }

    public DateLayer setTextSize(float textSize) {
        mDateTile.setTextSize(textSize);
        return this;
    }

    public DateLayer setUR(float u) {
        mDateTile.setUR(u);
        return this;
    }

    public void setVisiblity(boolean visiblity) {
        mGLLayer.setVisiblity(visiblity);
    }
}
