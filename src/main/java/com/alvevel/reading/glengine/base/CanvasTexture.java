/*
 * Base for textures painted with an Android Canvas and uploaded to the GL renderer. Subclasses
 * implement onDraw. renderBitmap paints into a bitmap whose size comes from
 * GLEngineUtils.nextPowerOf2 applied to the logical size, and createTexture wraps it as a
 * filtered, mipmapped BitmapTexture. upload registers the result by name in a static map shared by
 * all instances and in BitmapLoader, so each name is created once and later uploads return the
 * first instance.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

import com.alvevel.reading.glengine.util.GLEngineUtils;
import com.alvevel.reading.glengine.util.ResUtil;

import java.util.HashMap;

import render.core.BitmapLoader;
import render.core.BitmapTexture;

public abstract class CanvasTexture {
    /**
     * Static and not synchronized. It maps each uploaded name to the first instance uploaded under
     * it, for the life of the process.
     */
    private static HashMap<String, CanvasTexture> mTexMap = new HashMap<>();
    protected Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;
    protected Canvas mCanvas;
    protected Paint mPaint;
    protected int mWidth;
    protected int mHeight;
    protected int mGLWidth;
    protected int mGLHeight;

    protected BitmapTexture mTex;
    protected Bitmap mGLBmp;
    protected String mTexName;
    protected int mResId;
    protected boolean mSaveBmp;

    /**
     * A null config keeps the ARGB_8888 default.
     */
    public CanvasTexture(int w, int h, Bitmap.Config config) {
        this(w, h);
        if (config != null) {
            mConfig = config;
        }
    }

    public CanvasTexture(int w, int h) {
        mCanvas = new Canvas();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mWidth = w;
        mHeight = h;
        // The GL size can differ from the logical size. Subclasses draw with mWidth and mHeight
        // inside a bitmap of size mGLWidth × mGLHeight.
        mGLWidth = GLEngineUtils.nextPowerOf2(mWidth);
        mGLHeight = GLEngineUtils.nextPowerOf2(mHeight);
    }

    public void createGLBitmap() {
        // The bitmap is created once and reused, so repeated renders paint over the earlier
        // contents.
        if (mGLBmp == null) {
            mGLBmp = Bitmap.createBitmap(mGLWidth, mGLHeight, mConfig);
        }
        mCanvas.setBitmap(mGLBmp);
    }

    protected String createResName() {
        // Builds the name from the part after the package prefix, with width and height appended
        // directly. For example, "app:drawable/bg" at 300×200 gives "drawable/bg300_200". A
        // resource id of 0 or below throws a NullPointerException.
        if (mResId > 0) {
            String resName = ResUtil.getResources().getResourceName(mResId);
            int begin = resName.indexOf(":") + 1;
            String name = resName.substring(begin);
            name += mWidth + "_" + mHeight;

            return name;
        }
        throw new NullPointerException();
    }

    public BitmapTexture createTexture() {
        Bitmap bitmap = renderBitmap();

        // Debug dump named after mTexName. upload sets that name before this runs.
        if (mSaveBmp) {
            GLEngineUtils.saveBitmap(mTexName + ".png", bitmap);
        }
        if (bitmap != null) {
            // The new texture replaces mTex each time this runs.
            mTex = new BitmapTexture(bitmap, true);
            mTex.setFilterEnabled(true);
            mTex.setMipmapEnabled(true);
        }
        return mTex;
    }

    public int getGLHeight() {
        return mGLHeight;
    }

    public int getGLWidth() {
        return mGLWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getTexName() {
        return mTexName;
    }

    public BitmapTexture getTexture() {
        return mTex;
    }

    public int getWidth() {
        return mWidth;
    }

    public Bitmap renderBitmap() {
        if (mGLBmp == null) {
            mGLBmp = Bitmap.createBitmap(mGLWidth, mGLHeight, mConfig);
        }
        mCanvas.setBitmap(mGLBmp);
        onDraw(mCanvas, mGLBmp);
        return mGLBmp;
    }

    protected abstract void onDraw(Canvas canvas, Bitmap bmp);

    public String savaBitmap(String name) {
        return GLEngineUtils.saveBitmap(name, mGLBmp);
    }

    public void setSaveBmp(boolean save) {
        mSaveBmp = save;
    }

    public CanvasTexture upload(String texName) {
        SystemClock.currentThreadTimeMillis();
        // An already registered name returns the existing instance. This one then neither draws
        // nor uploads.
        CanvasTexture tex = mTexMap.get(texName);
        if (tex == null) {
            mTexMap.put(texName, this);
            mTexName = texName;
            createTexture();
            BitmapLoader loader = BitmapLoader.getInstance();
            // The loader may already hold a texture under this name even when the static map does
            // not, so it is replaced there instead of added twice.
            if(loader.containsTexture(texName)){
                loader.replaceTexture(texName,mTex);
            }else{
                loader.addTexture(texName, mTex);
            }
        } else {
            return tex;
        }
        return this;
    }

    public CanvasTexture uploadUseResName() {
        return upload(createResName());
    }

}
