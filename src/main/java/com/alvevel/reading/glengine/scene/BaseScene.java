/*
 * Abstract base for a 3D scene. The constructor builds a World, takes its camera and the scene
 * size, and creates a GLRenderHandler for the scene, while subclasses supply initScene,
 * updateScene and drawFrame. The render context comes from outside through setFrameBuffer, and
 * reproject2D3DWS uses it to map a screen rectangle into world coordinates. The class also holds
 * optional left and right eye textures, a head-tracking flag and a destroyed flag.
 */
package com.alvevel.reading.glengine.scene;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvevel.reading.glengine.render.GLRenderHandler;
import com.alvevel.reading.glengine.util.ResUtil;

import render.core.BitmapTexture;
import render.core.Camera2;
import render.core.Matrix2;
import render.core.RenderContext;
import render.core.ScreenProjection;
import render.core.Vector3;
import render.core.World;

public abstract class BaseScene {
    protected World mWorld;
    protected Camera2 mCamera;

    protected Matrix2 mDefMatrix;

    protected int mSceneWidth;
    protected int mSceneHeight;

    protected Context mContext;

    protected GLRenderHandler mRenderHandler;

    private boolean mIsDestory;

    protected boolean mIsHeadTracking = true;

    protected RenderContext mFB;

    protected boolean mIsDrawTwoEye;
    protected BitmapTexture mLeftTexture, mRightTexture;

    public BaseScene(int width, int height) {
        // The context comes from a static helper, not from a constructor argument.
        this.mContext = ResUtil.getContext();
        this.mWorld = new World();
        this.mSceneWidth = width;
        this.mSceneHeight = height;
        this.mCamera = mWorld.getCamera();

        mDefMatrix = new Matrix2();

        mRenderHandler = new GLRenderHandler();
    }

    public abstract void drawFrame();

    public RenderContext getFrameBuffer() {
        return mFB;
    }

    public BitmapTexture getLeftTexture() {
        return mLeftTexture;
    }

    public GLRenderHandler getRenderHandler() {
        return mRenderHandler;
    }

    public BitmapTexture getRightTexture() {
        return mRightTexture;
    }

    public int getSceneHeight() {
        return mSceneHeight;
    }

    public int getSceneWidth() {
        return mSceneWidth;
    }

    public World getWorld() {
        return mWorld;
    }

    public void hide()
    {
        // Hides the scene by setting all three world size values to zero, not by removing the
        // world.
        mWorld.setSize( 0, 0, 0);
    }

    public abstract void initScene();

    public boolean isDestory() {
        return mIsDestory;
    }

    public boolean isDrawTwoEye() {
        return mIsDrawTwoEye;
    }

    /**
     * Only sets the flag; nothing is released here.
     */
    public void onDestory() {
        mIsDestory = true;
    }

    public RectF reproject2D3DWS(Rect rectOnScreen, float depth) {

        // Both corners are projected at the same depth with the context last given to
        // setFrameBuffer.
        Vector3 a = ScreenProjection.screenToWorldRotated(mCamera, mFB, rectOnScreen.left, rectOnScreen.top, depth);
        Vector3 b = ScreenProjection.screenToWorldRotated(mCamera, mFB, rectOnScreen.right, rectOnScreen.bottom, depth);

        // Left and top come from the projected bottom-right corner and right and bottom from the
        // top-left one, which swaps the corners relative to the screen rectangle.
        return new RectF(b.x, b.y, a.x, a.y);

    }

    public void setFrameBuffer(RenderContext fb) {
        this.mFB = fb;
    }

    public void setHeadTracking(boolean tracking) {
        this.mIsHeadTracking = tracking;
    }

    public void setLeftAndRightTexture(BitmapTexture left, BitmapTexture right) {
        this.mLeftTexture = left;
        this.mRightTexture = right;
    }

    public abstract void updateScene();
}
