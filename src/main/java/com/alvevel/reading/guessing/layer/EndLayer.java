/*
 * Builds the hidden end-of-game overlay: a GL layer just beyond the scene's depth, holding a
 * dimmed backdrop, a count plate with digits, a red banner with a line strip and game-over text,
 * star tiles and a logo. The constructor lays out each tile in scene pixels and reprojects each
 * rect to world space at its own depth. It then binds the shader and textures and builds the
 * layer. startExit and dismiss each act only once, posting the star task or the logo-fade task to
 * the scene's render handler.
 */
package com.alvevel.reading.guessing.layer;

import android.graphics.Rect;
import android.graphics.RectF;

import com.alvevel.reading.glengine.base.GLLayer;
import com.alvevel.reading.glengine.base.LayerTile;
import com.alvevel.reading.glengine.base.TileCanvasTexture;
import com.alvevel.reading.glengine.base.TileVertState;
import com.alvevel.reading.glengine.util.ResUtil;

import app.sound.GuessingScene;
import com.alvevel.reading.guessing.GameTextures;
import render.core.BitmapLoader;
import render.core.BitmapTexture2;
import render.core.ShaderProgram;

public class EndLayer {

    private GuessingScene scene;
    private GLLayer layer;
    private TileCanvasTexture endTexture;
    private TileCanvasTexture titleTexture;
    private Rect sceneRect;
    private Rect anchorRect;
    private RectF sceneBounds;

    private TileCanvasTexture numberTexture;
    private StarsLayer exitTask;
    private LogoFadeLayer dismissTask;

    private int sceneWidth;
    private int sceneHeight;
    private float depth;

    ShaderProgram shader;

    private boolean dismissed;
    private boolean finished;

    /**
     * setupTextures runs after every tile is added because it ends by calling build on the layer.
     * The two task objects receive this instance, so they are created last, once the layer and
     * textures exist.
     */
    public EndLayer(GuessingScene s, float d, Rect anchor) {
        // The overlay sits 1.2 depth units beyond the passed depth. Each tile below adds a small
        // offset to this value, and those offsets set the stacking of the tiles.
        depth = d + 1.2f;
        scene = s;
        anchorRect = new Rect(anchor);
        sceneWidth = s.getSceneWidth();
        sceneHeight = s.getSceneHeight();
        initLayer();
        addBackground();
        addContentTiles();
        addHintTile();
        addTitleTile();

        setupTextures();
        exitTask = new StarsLayer(this);
        dismissTask = new LogoFadeLayer(this);
        // The layer starts undrawn; startExit is what turns drawing on.
        layer.getLayer().setDrawn(false);
    }

    private void setupTextures() {
        BitmapLoader loader = BitmapLoader.getInstance();
        // One texture combines the end-screen, logo-animation and main-scene bitmaps, and build
        // follows once it is set.
        BitmapTexture2 tex = new BitmapTexture2(loader.getTextureId(GameTextures.texGameEnd));
        tex.addBitmap(loader.getTextureId(GameTextures.texLogoAnim), 2);
        tex.addBitmap(loader.getTextureId(scene.getMainTextureFile()), 2);
        layer.setTexture(tex);
        layer.build();
    }

    private void addBackground() {
        LayerTile bg = new LayerTile(GameTextures.gameEndBg, sceneBounds, depth);
        // This full-scene tile has no UVs and is filled with semi-transparent black to dim the
        // game behind it; its uBg colour state is registered with its default.
        bg.setBgColor(0x96000000);
        layer.addLayerTile(bg);
        layer.createTileColorState(bg, "uBg").setDef();
    }

    /**
     * This must run first in the constructor, because it sets sceneRect, sceneBounds, the three
     * canvas textures and the layer that every later step uses.
     */
    private void initLayer() {
        sceneRect = new Rect(0, 0, sceneWidth, sceneHeight);
        // sceneBounds is the whole scene as a world-space rect at this depth; the backdrop and
        // hint tiles use it directly.
        sceneBounds = scene.reproject2D3DWS(sceneRect, depth);

        numberTexture = scene.getEndTexture();
        titleTexture = scene.getLogoTexture();
        endTexture = scene.getMainTexture();

        layer = GLLayer.create(sceneRect, sceneBounds, depth);
        String frag = ResUtil.loadFromAssetsFile("scenes/shader/guessing_game_end_frag.glsl");
        String vert = ResUtil.loadFromAssetsFile("scenes/shader/guessing_game_end_vert.glsl");
        shader = new ShaderProgram(vert, frag);
        layer.setShader(shader);
        layer.enableTileListener();
    }

    /**
     * For sceneWidth 1080 the title is 648 wide and (int)(648/6.12) = 105 tall, centred both ways.
     * The logo rect is then moved up by its own height, so it sits just above the centre.
     */
    private void addTitleTile() {
        int w = (int) (0.6f * sceneWidth);
        int h = (int) (w / 6.12f);
        int top = (sceneHeight - h) / 2;

        Rect rtTitle = new Rect(0, 0, w, h);
        rtTitle.offset((sceneWidth - w) / 2, top);

        Rect anim = new Rect(rtTitle);
        anim.offset(0, -h);

        LayerTile logo = new LayerTile(GameTextures.logoIcon, layer.reproject2D3DWS(anim), depth + 0.11f,
                titleTexture.getUV(GameTextures.logoIcon));
        layer.addLayerTile(logo);

    }

    /**
     * This full-scene logo background sits just above the backdrop and takes its UVs from the logo
     * texture.
     */
    private void addHintTile() {

        LayerTile flag = new LayerTile(GameTextures.logoBg, sceneBounds, depth + 0.1f,
                titleTexture.getUV(GameTextures.logoBg));
        layer.addLayerTile(flag);

    }

    /**
     * Layout runs top to bottom in scene pixels. The content box goes below anchorRect and the
     * count plate overlaps that box's bottom edge. The red banner is kept clear of the plate, and
     * the line strip and text sit inside the banner.
     */
    private void addContentTiles() {
        Rect rtBgs = new Rect();
        int w = (int) (0.72f * sceneWidth);
        int h = (int) (w /2.1f);
        rtBgs.right = w;
        rtBgs.bottom = h;
        // The content box is 72% of scene width with aspect 2.1 (1080 gives 777 by 370), centred
        // and placed 12 dp below the anchor's bottom.
        rtBgs.offset((sceneWidth - w) / 2, anchorRect.bottom + ResUtil.dpToPx(12));

        int nw = (int) (0.6f * sceneWidth);
        int nh = (int) (nw / 4.4f);
        int nLeft = (sceneWidth - nw) / 2;
        Rect rtNumber = new Rect(0, 0, nw, nh);
        // The plate's top sits a third of its own height above the content box's bottom, so it
        // overlaps that edge; with nh 147 the overlap is 49 px.
        int y = (int) (rtBgs.bottom - (nh * 1.0f) / 3);
        rtNumber.offset(nLeft, y);
        LayerTile numberBg = new LayerTile(GameTextures.gameEndRightCountBg, layer.reproject2D3DWS(rtNumber), depth + 0.011f,
                numberTexture.getUV(GameTextures.gameEndRightCountBg));
        layer.addLayerTile(numberBg);

        int th = (int) (nh * .44f);
        int tw = (int) (th * 0.9f);
        // Digit height is 44% of the plate height and digit width is 0.9 of that; the X glyph is
        // narrower still. For nh 147 this gives th 64, tw 57 and sw 31.
        int sw = (int) (tw / 1.8f);
        int top = rtNumber.top + (nh - th) / 2;

        Rect rtTimes = new Rect(0, 0, sw, th);
        rtTimes.offset(rtNumber.centerX() - sw / 2, top);
        LayerTile right = new LayerTile(GameTextures.gameEndRightCountX, layer.reproject2D3DWS(rtTimes), depth + 0.0112f,
                numberTexture.getUV(GameTextures.gameEndRightCountPrefix + "X"));
        layer.addLayerTile(right);
        // Only the X tile gets a state here; the count tile starts on the UVs of the 0 glyph.
        layer.createTileState(right, "uRightNumX");

        Rect rtNum = new Rect(0, 0, tw, th);
        // Starting 4 px left of the X's right edge makes the digit overlap the X slightly.
        rtNum.offset(rtTimes.right - 4, rtTimes.top);
        LayerTile times = new LayerTile(GameTextures.gameEndRightCount, layer.reproject2D3DWS(rtNum), depth + 0.0115f,
                numberTexture.getUV(GameTextures.gameEndRightCountPrefix + "0"));
        layer.addLayerTile(times);


        w = sceneWidth;
        h = (int) (w / 2.59f);
        Rect rtFlag = new Rect(0, 0, w, h);
        top = (sceneHeight- h) / 2;
        // The banner is centred vertically. If that would put its top above the plate's bottom, it
        // is pushed down to 20 dp below the plate instead.
        if (top < rtNumber.bottom) {
            top = rtNumber.bottom + ResUtil.dpToPx(16 +4);
        }
        rtFlag.offset(0, top);
        LayerTile flag = new LayerTile(GameTextures.gameEndRedBg, layer.reproject2D3DWS(rtFlag), depth + 0.001f);
        flag.setBgColor(0xFFE73639);
        layer.addLayerTile(flag);

        layer.createTileColorState(flag, "uRedBg").setDef();

        // The strip is 0.39*0.9 of scene width tall and 5.6 times that wide, far wider than the
        // scene (1080 gives 379 by 2122). It starts at x 0 and is centred vertically in the
        // banner.
        h = (int) (0.39f * sceneWidth * 0.9f);
        Rect rtLine = new Rect(0, 0, (int) (h * 5.6f), h);
        rtLine.offset(0, rtFlag.top + (rtFlag.height() - h) / 2);
        LayerTile line = new LayerTile(GameTextures.gameEndLine, layer.reproject2D3DWS(rtLine), depth + 0.002f,
                endTexture.getUV(GameTextures.mainReadyLineAnim));
        layer.addLayerTile(line);
        layer.createTileState(line, "uEndLine");

        w = (int) (0.63f * sceneWidth);
        h = (int) (w / 5.8f);
        Rect rtText = new Rect(0, 0, w, h);
        // rtFlag spans the full width from x 0, so halving the spare width centres the text.
        int left = (rtFlag.width() - w) / 2;
        top = rtFlag.top + (rtFlag.height() - h) / 2;
        rtText.offset(left, top);
        LayerTile text = new LayerTile(GameTextures.gameEndGameOver, layer.reproject2D3DWS(rtText), depth + 0.003f,
                endTexture.getUV(GameTextures.gameEndGameOver));
        layer.addLayerTile(text);
        layer.createTileState(text, "uEndText");

        // The stars are laid out against the content box, not the count plate.
        addStarTiles(rtBgs);
    }

    /**
     * The group box is 54% of scene width with aspect 1.17 and is raised by 24% of its height
     * above the given rect's top. Each star is 83% of the group width: 1080 gives 583 by 498 for
     * the group and 483 by 412 per star.
     */
    private void addStarTiles(Rect rtNumber) {
        int w = (int) (0.54f * sceneWidth);
        int h = (int) (w / 1.17f);

        int sw = (int) (w * 0.83f);
        int sh = (int) (sw / 1.17f);

        Rect rtStarGroup = new Rect(0, 0, w, h);
        int top = (int) (rtNumber.top - h * 0.24f);
        int left = (sceneWidth - w) / 2;
        rtStarGroup.offset(left, top);

        // Both side stars sit 50 dp below the group top; one ends at the group's centre X and the
        // other starts there.
        top = ResUtil.dpToPx(20 + 30) + rtStarGroup.top;
        Rect rtStar1 = new Rect(0, 0, sw, sh);
        rtStar1.offset(rtStarGroup.centerX() - sw ,top);

        Rect rtStar2 = new Rect(0, 0, sw, sh);
        rtStar2.offset(rtStarGroup.centerX() ,top);

        Rect rtStar3 = new Rect(0, 0, sw, sh);
        left = (sceneWidth - sw) / 2;
        top = (sceneHeight - sh) /2;
        rtStar3.offset(left, top);


        // This star tile is built centred on the scene. Its vertex state then moves it by the
        // difference between rtStar1's reprojected centre and this centre, and rotates it by 15
        // degrees.
        RectF rcStar2 = layer.reproject2D3DWS(rtStar3);
        LayerTile star2 = new LayerTile(GameTextures.gameEndStar1, rcStar2, depth + 0.012f,
                numberTexture.getUV(GameTextures.gameEndStarAnimPrefix + "1"));
        layer.addLayerTile(star2);
        TileVertState star2State = layer.createTileVertState(GameTextures.gameEndStar1, "uStarVer1");

        RectF rcStar1 = layer.reproject2D3DWS(rtStar1);
        star2State.setOffset(rcStar1.centerX() - rcStar2.centerX(), rcStar1.centerY() - rcStar2.centerY());

        star2State.roateZ(15f);

        // The middle star covers the whole group rect and gets no vertex state here.
        LayerTile star1 = new LayerTile(GameTextures.gameEndStar2, layer.reproject2D3DWS(rtStarGroup), depth + 0.013f,
                numberTexture.getUV(GameTextures.gameEndStarAnimPrefix + "1"));
        layer.addLayerTile(star1);

        // The centred rect is rebuilt with the same values for the other side star, which is
        // offset toward rtStar2's centre and rotated by -15 degrees.
        rtStar3 = new Rect(0, 0, sw, sh);
        left = (sceneWidth - sw) / 2;
        top = (sceneHeight - sh) /2;
        rtStar3.offset(left, top);
        rcStar2 = layer.reproject2D3DWS(rtStar3);

        LayerTile star3 = new LayerTile(GameTextures.gameEndStar3, rcStar2, depth + 0.014f,
                numberTexture.getUV(GameTextures.gameEndStarAnimPrefix + "1"));
        layer.addLayerTile(star3);
        TileVertState star3State = layer.createTileVertState(GameTextures.gameEndStar3, "uStarVer3");
        rcStar1 = layer.reproject2D3DWS(rtStar2);
        star3State.setOffset(rcStar1.centerX() - rcStar2.centerX(), rcStar1.centerY() - rcStar2.centerY());

        star3State.roateZ(-15f);
    }
    public StarsLayer getExitTask() {
        return exitTask;
    }

    public TileCanvasTexture getNumberTexture() {
        return numberTexture;
    }

    public GLLayer getLayer() {
        return layer;
    }

    public LogoFadeLayer getDismissTask() {
        return dismissTask;
    }

    public TileCanvasTexture getTitleTexture() {
        return titleTexture;
    }

    /**
     * Only the first call has effect: it shows the layer and posts the star task to the render
     * handler.
     */
    public void startExit() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        layer.getLayer().setDrawn(true);
        scene.getRenderHandler().post(exitTask);
    }

    /**
     * This call is guarded separately from startExit and acts once: it posts the logo-fade task
     * and passes it the win flag.
     */
    public void dismiss(boolean win) {
        if (finished) {
            return;
        }
        finished = true;
        scene.getRenderHandler().post(dismissTask);
        dismissTask.show(win);
    }
}
