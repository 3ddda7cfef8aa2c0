/*
 * Builds the GL layer that shows the current word card in a guessing scene. The constructor first
 * runs one of two layout methods, chosen by the scene parameters; that method creates the layer,
 * shader and texture sources. It then adds the card tiles and the error and right icon tiles,
 * attaches the combined texture and builds the layer. Finally it computes world-space anchors just
 * outside the scene's left and right edges and posts a FeedbackLayer task to the scene's render
 * handler. shiftLayer later moves the layer onto the right anchor.
 */
package com.alvevel.reading.guessing.layer;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvevel.reading.glengine.base.GLLayer;
import com.alvevel.reading.glengine.base.LayerTile;
import com.alvevel.reading.glengine.base.TileCanvasTexture;
import com.alvevel.reading.glengine.util.ResUtil;
import com.alvevel.reading.guessing.GameTextures;

import app.sound.GuessingScene;
import render.core.BitmapLoader;
import render.core.BitmapTexture2;
import render.core.ShaderProgram;
import render.core.Vector3;

public class GuessingWordLayer {

    private GuessingScene scene;
    private TileCanvasTexture iconTexture;
    private TileCanvasTexture textTexture;

    private GLLayer layer;
    /**
     * Layer area in scene pixel coordinates, set by whichever layout method runs; worldRect is the
     * same area reprojected to zOffset.
     */
    private Rect bounds;
    private RectF worldRect;
    private PointF leftAnchor;
    private PointF rightAnchor;
    /**
     * Depth shared by the layer and its tiles; each tile adds its own small step from 0.01 to
     * 0.05, so every tile gets its own depth.
     */
    private float zOffset;
    /**
     * World-space image of a square whose sides are the scene width, at zOffset; its left and
     * right edges place the two anchors.
     */
    private RectF min2DRc;
    /**
     * Pixel width of bounds; tile rectangles use coordinates from 0 to this value, and
     * layer.reproject2D3DWS maps them into the layer.
     */
    private int layerWidth;
    private int layerHeight;

    private FeedbackLayer renderTask;
    private Rect anchorRect;

    ShaderProgram shader;

    public GuessingWordLayer(GuessingScene scene, float z, Rect anchorRect) {
        this.zOffset = z + 0.45f;
        this.scene = scene;
        this.anchorRect = anchorRect;

        // The layout method must run before the tile builder, because it creates layer and sets
        // layerWidth, iconTexture and textTexture, which the builder reads.
        if (scene.getParam().isGameCN()) {
            initWideLayout();
            buildWideTiles();
        } else {
            initCompactLayout();
            buildClassicTiles();
        }

        // Must come after every tile is added, since it ends with layer.build().
        applyTexture();

        min2DRc = scene.reproject2D3DWS(new Rect(0, 0, scene.getSceneWidth(), scene.getSceneWidth()), zOffset);

        rightAnchor = new PointF();
        // Each anchor sits half a layer width beyond the square's edge, so a layer centred there
        // just touches it from outside; e.g. right edge 2.0 and layer width 1.5 give rightAnchor.x
        // 2.75.
        rightAnchor.x = min2DRc.right + worldRect.width()/2;
        rightAnchor.y = worldRect.centerY();
        leftAnchor = new PointF();
        leftAnchor.x = min2DRc.left - worldRect.width()/2;
        leftAnchor.y = worldRect.centerY();

        // Posted last, once the layer, textures and anchors all exist.
        renderTask = new FeedbackLayer(this);
        scene.getRenderHandler().post(renderTask);
    }

    private void applyTexture() {
        BitmapLoader loader = BitmapLoader.getInstance();
        BitmapTexture2 texture2 = new BitmapTexture2(loader.getTextureId(scene.getMainTextureFile()));
        // Adds the level's text-icon texture, named by the prefix plus the level id, next to the
        // main scene texture.
        texture2.addBitmap(loader.getTextureId(GameTextures.texTextIconPrefix + scene.getParam().getLevelId()), 2);
        layer.setTexture(texture2);

        layer.build();
    }

    /**
     * Puts the error and right icons below the word text, centred and starting at the same top, so
     * they overlap. Each uses the UV of its animation prefix plus "0". The caller's rect is moved
     * up 30 pixels first. With sceneWidth 1000 and layerWidth 460, the error tile is a 161 square
     * at left 149 and the right tile is 253 by 158 at left 103.
     */
    private void addFooterTiles(Rect textRc) {
        textRc.offset(0, -30);
        //add error icon
        int w = (int) (scene.getSceneWidth() * 0.161f);
        Rect rc = new Rect();
        rc.left = (layerWidth - w) / 2;
        rc.right = rc.left + w;
        rc.top = textRc.bottom;
        rc.bottom = rc.top + w;
        LayerTile errorTile = new LayerTile(GameTextures.animError, layer.reproject2D3DWS(rc), zOffset+0.05f, iconTexture.getUV(GameTextures.animErrorPrefix + "0"));
        layer.addLayerTile(errorTile);
        w = (int) (scene.getSceneWidth() * 0.253f);
        rc = new Rect();
        rc.left = (layerWidth - w) / 2;
        rc.right = rc.left + w;
        rc.top = textRc.bottom;
        rc.bottom = rc.top + (int)(w/1.6f);

        LayerTile rightTile = new LayerTile(GameTextures.animRight, layer.reproject2D3DWS(rc), zOffset+0.04f, iconTexture.getUV(GameTextures.animRightPrefix + "0"));
        layer.addLayerTile(rightTile);
    }

    /**
     * Centres a layer 46% of the scene width, 16dp below anchorRect and (width/0.93 + 16% of scene
     * width) tall; with sceneWidth 1000 that is left 270, width 460, height 494+160 = 654. The
     * local layerWidth hides the field, which is set from bounds below.
     */
    private void initCompactLayout(){
        int sceneWidth = scene.getSceneWidth();
        int layerWidth = (int) (sceneWidth * 0.46f);
        Rect rc = new Rect();
        rc.left = (sceneWidth - layerWidth)/2;
        rc.right = rc.left + layerWidth;
        rc.top = anchorRect.bottom + ResUtil.dpToPx(16f);
        rc.bottom = rc.top + (int)(layerWidth/0.93f) + (int)(sceneWidth*0.16f);
        bounds = rc;

        worldRect = scene.reproject2D3DWS(bounds, zOffset);
        this.layerWidth = bounds.width();
        layerHeight = bounds.height();
        iconTexture = scene.getMainTexture();
        textTexture = scene.getResultTexture();
        layer = GLLayer.create(rc, worldRect, zOffset);
        // Both layouts load the same vertex and fragment shader pair from assets.
        String fragmentShader = ResUtil.loadFromAssetsFile("scenes/shader/guessing_word_frag.glsl");
        String vertexShader = ResUtil.loadFromAssetsFile("scenes/shader/guessing_word_vert.glsl");
        ShaderProgram program = new ShaderProgram(vertexShader, fragmentShader);
        shader = program;
        layer.setShader(program);
        layer.enableTileListener();
    }

    /**
     * Same steps as the compact layout, but 93.6% wide, 6dp below anchorRect and with an extra 8%
     * of scene width in height; with sceneWidth 1000 that is left 32, width 936, height 487+160+80
     * = 727.
     */
    private void initWideLayout(){
        int sceneWidth = scene.getSceneWidth();
        int layerWidth = (int) (sceneWidth * 0.936f);
        Rect rc = new Rect();
        rc.left = (sceneWidth - layerWidth)/2;
        rc.right = rc.left + layerWidth;
        rc.top = anchorRect.bottom + ResUtil.dpToPx(6f);
        rc.bottom = rc.top + (int)(layerWidth/1.92f) + (int)(sceneWidth*0.16f) + (int)(sceneWidth*0.08f);
        bounds = rc;

        worldRect = scene.reproject2D3DWS(bounds, zOffset);
        this.layerWidth = bounds.width();
        layerHeight = bounds.height();
        iconTexture = scene.getMainTexture();
        textTexture = scene.getResultTexture();
        layer = GLLayer.create(rc, worldRect, zOffset);
        String fragmentShader = ResUtil.loadFromAssetsFile("scenes/shader/guessing_word_frag.glsl");
        String vertexShader = ResUtil.loadFromAssetsFile("scenes/shader/guessing_word_vert.glsl");
        ShaderProgram program = new ShaderProgram(vertexShader, fragmentShader);
        shader = program;
        layer.setShader(program);
        layer.enableTileListener();
    }

    /**
     * Stacks a full-width background, the word picture and the word text, then the footer icons.
     * With layerWidth 460 and sceneWidth 1000 the background is 460 by 494, the picture is 345 by
     * 369 from top 20 to 389, and the text is 368 by 80 at left 46 from 389 to 469.
     */
    private void buildClassicTiles(){
        int screenWidth = layerWidth;
        Rect rc = new Rect();
        rc.left = 0;
        rc.right = screenWidth;
        rc.top = 0;
        rc.bottom = (int)(layerWidth/0.93f);
        LayerTile tile = new LayerTile(GameTextures.wordBg, layer.reproject2D3DWS(rc), zOffset, iconTexture.getUV(GameTextures.wordBgDefault));
        layer.addLayerTile(tile);
        int size = (int) (screenWidth*0.75f);
        int sceneWidth = size;
        int sceneHeight = (int) (sceneWidth/0.934f);
        rc = new Rect();
        rc.left = (layerWidth - sceneWidth)/2;
        rc.right = rc.left + sceneWidth;
        rc.top = (int) (sceneWidth*0.06f);
        rc.bottom = rc.top + sceneHeight;
        // Only the first entry of the shuffled list names the word. It must be a String, and an
        // empty list makes get(0) throw.
        String id = (String) this.scene.getParam().getShuffledAsrList().get(0);
        tile = new LayerTile(GameTextures.wordIcon, layer.reproject2D3DWS(rc), zOffset + 0.01f, textTexture.getUV(GameTextures.wordIconPrefix + id));
        layer.addLayerTile(tile);
        sceneWidth = (int)(screenWidth*0.80f);
        // The text height is 8% of the scene width rather than of the layer width.
        int offset = (int)(scene.getSceneWidth()*0.08f);
        int iconBottom = rc.bottom;
        rc = new Rect();
        rc.left = (layerWidth - sceneWidth)/2;
        rc.right = rc.left + sceneWidth;
        rc.top = iconBottom;
        rc.bottom = rc.top + offset;

        tile = new LayerTile(GameTextures.wordText, layer.reproject2D3DWS(rc), zOffset + 0.03f, textTexture.getUV(GameTextures.wordTextPrefix + id));
        layer.addLayerTile(tile);
        addFooterTiles(rc);
    }

    /**
     * Puts two narrow background strips at the layer's left and right edges and the word picture
     * between them, then the word text and footer icons. With layerWidth 936 each strip is 84 by
     * 494, and the picture is 786 by 488 at left 75.
     */
    private void buildWideTiles(){
        Rect rc2d = new Rect();
        int screenWidth = layerWidth;
        int width = (int) (screenWidth*0.09f);
        int height = (int) (width/0.17f);

        rc2d.left = 0;
        rc2d.right = width;
        rc2d.top = 0;
        rc2d.bottom = height;

        int iconWidth = (int)(screenWidth*0.84f);
        int iconHeight = (int)(iconWidth/1.61f);

        String id = (String) this.scene.getParam().getShuffledAsrList().get(0);
        Rect rc = new Rect();
        rc.left = (layerWidth - iconWidth)/2;
        rc.right = rc.left + iconWidth;
        // Centres the picture vertically on the strips: (494 - 488)/2 = 3 for the example above.
        rc.top = (rc2d.bottom - iconHeight)/2;
        rc.bottom = rc.top + iconHeight;
        LayerTile wordTile = new LayerTile(GameTextures.wordIcon, layer.reproject2D3DWS(rc), zOffset, textTexture.getUV(GameTextures.wordIconPrefix + id));
        layer.addLayerTile(wordTile);

        LayerTile tile = new LayerTile(GameTextures.wordBgLeft, layer.reproject2D3DWS(rc2d), zOffset + 0.01f, iconTexture.getUV(GameTextures.wordBgLeftRight));
        layer.addLayerTile(tile);
        // A fresh rect for the right strip, shifted to the right edge; 936 - 84 = 852 in the
        // example.
        rc2d = new Rect(0, 0, width, height);
        rc2d.offset(layerWidth - width, 0);

        tile = new LayerTile(GameTextures.wordBgRight, layer.reproject2D3DWS(rc2d), zOffset + 0.01f, iconTexture.getUV(GameTextures.wordBgLeftRight));
        layer.addLayerTile(tile);
        // The text width comes from the scene width: 748 for sceneWidth 1000, giving left (936 -
        // 748)/2 = 94.
        int sceneWidth = (int)(scene.getSceneWidth()*0.748f);
        int offset = (int)(scene.getSceneWidth()*0.08f);
        int iconBottom = rc.bottom;
        rc = new Rect();
        rc.left = (layerWidth - sceneWidth)/2;
        rc.right = rc.left + sceneWidth;
        rc.top = iconBottom;
        rc.bottom = rc.top + offset;
        tile = new LayerTile(GameTextures.wordText, layer.reproject2D3DWS(rc), zOffset + 0.03f, textTexture.getUV(GameTextures.wordTextPrefix + id));
        layer.addLayerTile(tile);
        addFooterTiles(rc);
    }

    public GLLayer getLayer() {
        return layer;
    }

    public TileCanvasTexture getIconTexture() {
        return iconTexture;
    }

    public float getLeftAnchorX() {
        return leftAnchor.x;
    }

    public TileCanvasTexture getTextTexture() {
        return textTexture;
    }

    public FeedbackLayer getRenderTask() {
        return renderTask;
    }

    // moves the layer horizontally so that it sits at the right anchor
    public void shiftLayer(){
        // The move is the gap between the current x and rightAnchor.x, with y and z unchanged;
        // e.g. x 1.0 and anchor 2.75 give a move of 1.75.
        Vector3 vector3 = layer.getLayer().getPosition();
        float x = rightAnchor.x - vector3.x;
        layer.getLayer().translate(x, 0f, 0f);
    }
}
