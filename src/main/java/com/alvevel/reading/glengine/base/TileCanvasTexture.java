/*
 * Packs rectangular tiles into one canvas-backed bitmap and records where each one lands, by key,
 * both as a pixel rect and as normalized UV coordinates. putUV(key, w, h, render) places a tile
 * with a binary-tree packer and queues its render; onDraw runs the initRender hook, draws every
 * queued render into its rect, then clears the queue and the tree. putUVAndRender instead draws at
 * once onto mCanvas. A prebuilt atlas image with its UV JSON can also be loaded from assets or
 * files, with the decoded texture shared through BitmapLoader under texKey; save writes both back
 * out.
 */
package com.alvevel.reading.glengine.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import app.util.CloseUtils;

import com.alvevel.reading.glengine.util.GLEngineUtils;
import com.alvevel.reading.glengine.util.ResUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import render.core.BitmapLoader;
import render.core.BitmapTexture;

public class TileCanvasTexture extends CanvasTexture {
    Node mRootNode;
    /**
     * Normalized coordinates per key, stored as {left, right, top, bottom}.
     */
    HashMap<String, float[]> mUVMap = new HashMap<String, float[]>();
    /**
     * Pixel rect per key inside the bitmap, already shrunk by the padding.
     */
    HashMap<String, Rect> mUVRectMap = new HashMap<String, Rect>();
    /**
     * Renders waiting for the next onDraw, with the same keys as mUVRectMap.
     */
    HashMap<String, ITileRender> mUVRenderMap = new HashMap<String, TileCanvasTexture.ITileRender>();

    public TileCanvasTexture(int w, int h) {
        super(w, h);
    }

    public void clear() {
        // Erasing with 0 makes every pixel transparent.
        this.mGLBmp.eraseColor(0); // 清除已有纹理
        mUVMap.clear();
        mUVRectMap.clear();
        mUVRenderMap.clear();
        mRootNode = null;
    }

    public float[] getUV(String key) {
        return this.mUVMap.get(key);
    }

    /**
     * 获取位图uv坐标数据Map
     */
    public Map<String, float[]> getUVMap() {
        return this.mUVMap;
    }

    public Rect getUVRect2d(String key) {
        return this.mUVRectMap.get(key);
    }

    /**
     * 从资源文件加载纹理图和uv集
     *
     * @param texfile 图
     * @param uvfile  uv数据
     */
    public boolean loadFromAssets(String texfile, String uvfile, String texKey, int sampleSize) {
        BitmapLoader bmpLoad = BitmapLoader.getInstance();
        boolean isExit = bmpLoad.containsTexture(texKey);// 纹理已存在

        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, float[]>>() {
        }.getType();
        // The UV map is replaced by the parsed JSON before the cache check, so it is loaded even
        // when the texture is reused.
        mUVMap = gson.fromJson(ResUtil.loadFromAssetsFile(uvfile), type);

        // A texture already registered under texKey is reused without decoding the image again.
        if (isExit) {
            mTex = bmpLoad.getTexture(texKey);
            return true;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        InputStream in = ResUtil.getAssetInput(texfile);
        // inSampleSize reduces the decoded image, e.g. 2 halves width and height; the rect is only
        // the padding output and is not read afterwards.
        Bitmap bmp = BitmapFactory.decodeStream(in, new Rect(-1, -1, -1, -1), options);
        CloseUtils.closeQuietly(in);
        mTex = new BitmapTexture(bmp, true);
		mTex.setPersistent(true);
		mTex.setShared(true);
        // Registering under texKey is what lets later loads with the same key take the early
        // return.
        bmpLoad.addTexture(texKey, mTex);
        return true;
    }

    /**
     * 从文件加载纹理图和uv集
     *
     * @param texfile 图
     * @param uvfile  uv数据
     */
    public boolean loadFromFile(String texfile, String uvfile, String texKey, int sampleSize) {
        BitmapLoader bmpLoad = BitmapLoader.getInstance();
        boolean isExit = bmpLoad.containsTexture(texKey);// 纹理已存在

        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, float[]>>() {
        }.getType();
        // Same steps as loadFromAssets, but the UV text and image stream come from GLEngineUtils
        // instead of assets.
        mUVMap = gson.fromJson(GLEngineUtils.loadUV(uvfile), type);

        if (isExit) {
            mTex = bmpLoad.getTexture(texKey);
            return true;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        InputStream in = GLEngineUtils.getTexInput(texfile);
        Bitmap bmp = BitmapFactory.decodeStream(in, new Rect(-1, -1, -1, -1), options);
        CloseUtils.closeQuietly(in);
        mTex = new BitmapTexture(bmp, true);
        mTex.setPersistent(true);
        mTex.setShared(true);
        bmpLoad.addTexture(texKey, mTex);
        return true;
    }

    public void onDestory() {
        this.mGLBmp.eraseColor(0); // 清除已有纹理
        mUVMap.clear();
        mUVRectMap.clear();
        mUVRenderMap.clear();
        mRootNode = null;
        // Unlike clear, this also drops the reference to the bitmap.
        mGLBmp = null;
    }

    /**
     * 绘制渲染纹理
     */
    @Override
    protected void onDraw(Canvas canvas, Bitmap glBmp) {
        // Subclasses override the hook to add tiles with putUV before the queue is drawn.
        initRender();

        Rect rect;
        String key;
        ITileRender render;
        for (Iterator<String> iterator = mUVRenderMap.keySet().iterator(); iterator.hasNext(); ) {
            key = iterator.next();
            rect = mUVRectMap.get(key);
            render = mUVRenderMap.get(key);
            render.onRender(canvas, rect);
        }

        // The UV maps are kept, but the tree is dropped, so the next putUV packs again from the
        // top-left of the full bitmap.
        mUVRenderMap.clear();
        mRootNode = null;
    }

    private class Entry {
        Rect bounds = new Rect();
        /**
         * Each side gets 4 pixels, so a 50x20 entry takes a 58x28 slot.
         */
        int width, height, padding = 4, paddingDouble = 2 * padding;

        public Entry(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getHeightWithPadding() {
            return height + paddingDouble;
        }

        public int getWidth() {
            return width;
        }

        public int getWidthWithPadding() {
            return width + paddingDouble;
        }

        /**
         * The slot is shrunk by the padding; slot (0,0,58,28) gives bounds (4,4,54,24).
         */
        public void setBounds(Rect bounds) {
            this.bounds.left = bounds.left + padding;
            this.bounds.top = bounds.top + padding;
            this.bounds.right = bounds.right - padding;
            this.bounds.bottom = bounds.bottom - padding;
        }
    }

    public interface ITileRender {
        public void onRender(Canvas canvas, Rect dest);
    }

    /**
     * Logs the tree depth first; d is raised before the first child and reused for the second, so
     * siblings share a depth.
     */
    public void printTile(Node node, String degree, int d) {
        if (node == null) {
            return;
        }
        Log.i("TileCanvasTexture ", d + ":\t" + degree + "--" + node);

        printTile(node.child[0], "  |" + degree, ++d);
        printTile(node.child[1], "  |" + degree, d);
    }

    /**
     * 纹理uv增添uv
     */
    protected void putUV(String key, Rect uv) {
        this.mUVMap.put(key, getUV(uv));
        this.mUVRectMap.put(key, uv);
    }

    /**
     * Draws immediately and records only the normalized UV, not the pixel rect; the tile must fit
     * the remaining space, since insert returns null when it does not.
     */
    public void putUVAndRender(String key, int w, int h, ITileRender rrender) {
        if (null == mRootNode) {
            mRootNode = new Node(getGLWidth(), getGLHeight());
        }

        Node pos = mRootNode.insert(new Entry(w, h));
        Rect uv = new Rect(pos.entry.bounds);
        this.mUVMap.put(key, getUV(uv));

        rrender.onRender(mCanvas, uv);
    }

    /**
     * 保存纹理图和uv数据
     */
    public void save(String texfile, String uvStr) {
        // Rebuilds the bitmap and runs the hook before writing the image, then stores the UV map
        // as JSON.
        this.createGLBitmap();
        this.initRender();

        this.savaBitmap(texfile);

        GLEngineUtils.saveUV(uvStr, new Gson().toJson(getUVMap()));
    }

    /**
     * Divides by the texture size; at 512x256 the rect (4,4,54,24) becomes {0.0078125, 0.10546875,
     * 0.015625, 0.09375}.
     */
    private float[] getUV(Rect uv) {
        float iw = mWidth, ih = mHeight;
        float left = uv.left * 1.0f / iw, top = uv.top * 1.0f / ih, right = uv.right * 1.0f / iw, bottom = uv.bottom * 1.0f / ih;
        return new float[]{left, right, top, bottom};
    }

    protected void initRender() {
        //NOOP
    }

    /**
     * 长方形装箱问题，使用二叉树划分剩余空间
     */
    private class Node {
        /**
         * A leaf holds at most one entry; an inner node always has both children.
         */
        private final Node[] child = new Node[2];
        private final Rect bounds = new Rect();
        private Entry entry;

        private Node() {
        }

        private Node(int width, int height) {
            bounds.set(0, 0, width, height); // top-left corner at origin
        }

        private Node insert(Entry entry) {
            if (isLeaf()) {
                // fits in this node
                if (this.entry != null) {
                    return null; // full
                }

                // All size checks use the padded size, so the stored bounds never touch a
                // neighbour.
                int w = entry.getWidthWithPadding(), h = entry.getHeightWithPadding();
                if (w > bounds.width() || h > bounds.height()) {
                    return null; // too large
                }
                if (w == bounds.width() && h == bounds.height()) {
                    this.entry = entry; // perfect fit
                    entry.setBounds(bounds);
                    return this;
                }

                // make children
                child[0] = new Node();
                child[1] = new Node();

                // decide which way to split
                int dw = bounds.width() - w;
                int dh = bounds.height() - h;

                // Splits along the side with more space left, so child[0] is exactly as wide or as
                // high as the entry; inserting 58x28 into 512x256 gives dw 454 > dh 228, hence
                // child[0] (0,0,58,256), which then splits to (0,0,58,28) and fits exactly.
                if (dw > dh) {
                    child[0].bounds.set(bounds.left, bounds.top, bounds.left + w, bounds.bottom);
                    child[1].bounds.set(bounds.left + w, bounds.top, bounds.right, bounds.bottom);
                } else {
                    child[0].bounds.set(bounds.left, bounds.top, bounds.right, bounds.top + h);
                    child[1].bounds.set(bounds.left, bounds.top + h, bounds.right, bounds.bottom);
                }
                return child[0].insert(entry);
            } else {
                // go deeper
                Node newNode = child[0].insert(entry);
                if (newNode != null) {
                    return newNode;
                }
                return child[1].insert(entry);
            }
        }

        private boolean isLeaf() {
            return child[0] == null && child[1] == null;
        }

        @Override
        public String toString() {
            return bounds + (entry == null ? " <no entry>" : " " + entry.toString());
        }
    }

    // 增添uv和渲染项
    protected void putUV(String key, int w, int h, ITileRender rrender) {
        // The main way to add tiles: records both coordinate forms and queues the render for
        // onDraw.
        if (null == mRootNode) {
            mRootNode = new Node(getGLWidth(), getGLHeight());
        }

        Node pos = mRootNode.insert(new Entry(w, h));
        Rect uv = new Rect(pos.entry.bounds);
        this.mUVMap.put(key, getUV(uv));
        this.mUVRectMap.put(key, uv);
        this.mUVRenderMap.put(key, rrender);
    }
}
