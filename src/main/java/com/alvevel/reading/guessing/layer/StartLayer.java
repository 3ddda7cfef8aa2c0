/*
 * Builds the start-of-game overlay: a GL layer one depth unit beyond the passed depth, holding a
 * dimmed backdrop, a red banner, two side-by-side line strips and the Ready and Go words. The
 * constructor adds all tiles and builds the textured layer before creating the ReadyGoController,
 * which looks tiles up by name. It then posts that controller to the scene's render handler as a
 * render listener.
 */
package com.alvevel.reading.guessing.layer;

import android.graphics.Rect;
import android.graphics.RectF;

import com.alvevel.reading.glengine.base.GLLayer;
import com.alvevel.reading.glengine.base.LayerTile;
import com.alvevel.reading.glengine.base.TileCanvasTexture;
import com.alvevel.reading.glengine.util.ResUtil;

import app.sound.GuessingScene;
import com.alvevel.reading.guessing.GameTextures;
import render.core.BitmapLoader;
import render.core.BitmapTexture2;
import render.core.ShaderProgram;

public class StartLayer {

    private GuessingScene scene;
    private Rect sceneRect;
    private RectF sceneBounds;

    private int sceneWidth;
    private int sceneHeight;
    private float depth;

    ShaderProgram shader;
    private GLLayer layer;
    private TileCanvasTexture startTexture;
    private ReadyGoController controller;

    public StartLayer(GuessingScene scene, float depth) {
        this.depth = depth + 1.0f;
        this.scene = scene;
        sceneWidth = this.scene.getSceneWidth();
        sceneHeight = this.scene.getSceneHeight();

        initLayer();
        addReadyTiles();
        applyTexture();
        controller = new ReadyGoController(this);
        this.scene.getRenderHandler().post(controller);
    }

    /**
     * Only the main scene bitmap is bound here, and build runs after all tiles have been added.
     */
    private void applyTexture() {
        BitmapLoader loader = BitmapLoader.getInstance();
        BitmapTexture2 tex = new BitmapTexture2(loader.getTextureId(scene.getMainTextureFile()));
        layer.setTexture(tex);
        layer.build();
    }

    private void initLayer() {
        sceneRect = new Rect(0, 0, sceneWidth, sceneHeight);
        sceneBounds = scene.reproject2D3DWS(sceneRect, depth);

        startTexture = scene.getMainTexture();
        layer = GLLayer.create(sceneRect, sceneBounds, depth);
        String frag = ResUtil.loadFromAssetsFile("scenes/shader/guessing_game_start_frag.glsl");
        String vert = ResUtil.loadFromAssetsFile("scenes/shader/guessing_game_start_vert.glsl");
        shader = new ShaderProgram(vert, frag);
        layer.setShader(shader);
        layer.enableTileListener();
    }

    private void addReadyTiles() {
        // The full-scene tile and the banner have no UVs and are drawn with fill colours; their
        // colour states are registered with defaults.
        LayerTile bg = new LayerTile(GameTextures.mainReadyBg, sceneBounds, depth);
        bg.setBgColor(0x96000000);
        layer.addLayerTile(bg);
        layer.createTileColorState(bg, "uReadyBg").setDef();

        // The banner spans the full width with aspect 2.59 and is centred vertically; 1080 wide
        // gives a height of 416.
        int w = sceneWidth;
        int h = (int) (w / 2.59f);
        Rect rtFlag = new Rect(0, 0, w, h);
        int top = (sceneHeight - h) / 2;
        rtFlag.offset(0, top);
        LayerTile flag = new LayerTile(GameTextures.mainReadyAnimBg, layer.reproject2D3DWS(rtFlag), depth + 0.01f);
        flag.setBgColor(0xFFE73639);
        layer.addLayerTile(flag);

        layer.createTileColorState(flag, "uReadyAnimBg").setDef();

        // The strips take depths from +0.02, between the banner's +0.01 and the Go word's +0.04.
        addStripTiles(rtFlag);


        // Ready and Go share one centred rect, 47% of scene width with aspect 4.3 (1080 gives 507
        // by 117). The controller starts both at alpha 0, and Go sits one depth step further.
        w = (int) (0.47f * sceneWidth);
        h = (int) (w / 4.3f);
        Rect rtText = new Rect(0, 0, w, h);
        int left = (sceneWidth - w) / 2;
        top = (sceneHeight - h) / 2;

        rtText.offset(left, top);


        LayerTile ready = new LayerTile(GameTextures.mainReady, layer.reproject2D3DWS(rtText), depth + 0.03f,
                startTexture.getUV(GameTextures.mainReady));
        layer.addLayerTile(ready);

        LayerTile go = new LayerTile(GameTextures.mainGo, layer.reproject2D3DWS(rtText), depth + 0.04f,
                startTexture.getUV(GameTextures.mainGo));
        layer.addLayerTile(go);

    }

    /**
     * Each strip is 0.351 of scene width tall and 5.6 times that wide, centred in the banner. The
     * second copy starts at the first's right edge, so together they form one band: 1080 gives
     * strips 2122 wide, at x 0 and 2122. Their names end in 0 and 1, which ReadyAnimScroll uses to
     * find them.
     */
    private void addStripTiles(Rect readyRect) {
        float fDepth = depth + 0.02f;
        int h = (int) (0.39f * sceneWidth * 0.9f);
        int sw = (int) (h * 5.6f);
        Rect rtReady = new Rect(0, 0, sw, h);
        int top = readyRect.top + (readyRect.height() - h) / 2;
        rtReady.offset(0, top);
        LayerTile ready1 = new LayerTile(GameTextures.mainReadyLineAnimPrefix + 0, layer.reproject2D3DWS(rtReady), fDepth,
                startTexture.getUV(GameTextures.mainReadyLineAnim));
        layer.addLayerTile(ready1);

        rtReady = new Rect(rtReady);
        rtReady.offset(rtReady.right, 0);

        LayerTile ready2 = new LayerTile(GameTextures.mainReadyLineAnimPrefix + 1, layer.reproject2D3DWS(rtReady), fDepth + 0.01f,
                startTexture.getUV(GameTextures.mainReadyLineAnim));
        layer.addLayerTile(ready2);
    }

    public GLLayer getLayer() {
        return layer;
    }

    public TileCanvasTexture getTexture() {
        return startTexture;
    }

    public ReadyGoController getController() {
        return controller;
    }
}
