/*
 * Builds and draws a GL scene for the guessing game: a camera video layer under a stack of game
 * layers, rendered into a RenderContext. The constructor only stores the context and round
 * parameters. setTexCoords must come before initScene, because the video layer reads the crop
 * coordinates while it is built. initScene loads textures, creates the layers and compiles the
 * world, and after that drawFrame renders each frame. The getters expose textures, layers and the
 * shared parameters, and isGameOver, isAnswerReady and getStateText read progress from the round
 * layer.
 */
package app.sound;

import android.graphics.Rect;
import android.graphics.RectF;

import com.alvevel.reading.glengine.base.GLLayer;
import com.alvevel.reading.glengine.base.LayerTile;
import com.alvevel.reading.glengine.base.TileCanvasTexture;
import com.alvevel.reading.glengine.scene.BaseScene;
import com.alvevel.reading.glengine.util.ResUtil;
import com.alvevel.reading.guessing.GameTextures;
import com.alvevel.reading.guessing.layer.EndLayer;
import com.alvevel.reading.guessing.layer.FrameTimer;
import com.alvevel.reading.guessing.layer.GuessingWordLayer;
import com.alvevel.reading.guessing.layer.MainPageLayer;
import com.alvevel.reading.guessing.layer.RoundLayer;
import com.alvevel.reading.guessing.layer.StartLayer;

import app.util.AppContextHolder;
import app.util.DeviceUtils;

import render.core.BitmapLoader;
import render.core.BitmapTexture2;
import render.core.RenderContext;
import render.core.ShaderProgram;

public class GuessingScene extends BaseScene {

    MainPageLayer gameLayer;
    RoundLayer stateLayer;
    StartLayer answerQueue;
    GuessingWordLayer leftLayer;
    GuessingWordLayer rightLayer;
    EndLayer resultLayer;
    FrameTimer sceneState;

    private boolean playback;
    private TileCanvasTexture mainTexture;
    private TileCanvasTexture starTexture;
    private TileCanvasTexture endTexture;
    private TileCanvasTexture resultTexture;
    private TileCanvasTexture logoTexture;

    /**
     * Shared z depth for the video layer and for every layer made in createLayers.
     */
    private float layerDepth = -100;              // render depth
    /**
     * Read only inside createVideoLayer during initScene, where the last two entries are swapped.
     */
    private float[] texCoords = new float[]{0f, 1f, 1f, 0f}; // 视频纹理的裁剪范围
    private GuessingParam param;

    public GuessingScene(RenderContext fb, GuessingParam param) {
        super(fb.getWidth(), fb.getHeight());
        mFB = fb;
        this.param = param;
    }

    @Override
    public void initScene() {
        // The render target is sized to the scene first. Textures are loaded before any layer that
        // receives this scene is constructed, so the texture getters already return loaded
        // textures by then.
        mFB.resize(mSceneWidth, mSceneHeight);
        mFB.setViewport(mSceneWidth, mSceneHeight);
        mWorld.setBackgroundColor(0xFF, 0xFF, 0xFF);
        loadTextures();
        // The round layer is created but never added to the world; the scene only queries it for
        // progress and pause.
        stateLayer = new RoundLayer(this);
        GLLayer videoLayer = createVideoLayer();
        createLayers();
        mWorld.addObject(videoLayer.getLayer());
        mWorld.addObject(gameLayer.getLayer().getLayer());
        mWorld.addObject(leftLayer.getLayer().getLayer());
        mWorld.addObject(rightLayer.getLayer().getLayer());
        mWorld.addObject(resultLayer.getLayer().getLayer());
        mWorld.addObject(answerQueue.getLayer().getLayer());
        // Build and compile run once, after every object has been added to the world.
        mWorld.buildAll();
        mWorld.compileAll();
        // The camera's back matrix is reset to an orthonormalized identity.
        mDefMatrix.setIdentity();
        mDefMatrix.orthonormalize();
        mWorld.getCamera().setBack(mDefMatrix);
    }


    /**
     * On phones the layer rect is h by w, centred on the w by h screen, then turned a quarter
     * turn. For w=1080, h=1920: offset=840, giving Rect(-420, 420, 1500, 1500) with centre (540,
     * 960).
     */
    private GLLayer createVideoLayer() {
        BitmapLoader loader = BitmapLoader.getInstance();
        int w = mSceneWidth, h = mSceneHeight;
        int offset = (h - w);
        int left = -(offset / 2), top = offset / 2;
        Rect rect = new Rect(left, top, left + h, top + w);

        // Tablets replace the swapped rect with the plain screen rect and later get a half turn
        // instead of a quarter turn.
        boolean isTablet = DeviceUtils.isTablet(AppContextHolder.getAppContext());
        if (isTablet) {
            // pad始终使用竖屏
            rect.set(0, 0, w, h);
        }

        RectF rectf = reproject2D3DWS(rect, layerDepth);

        GLLayer layer = GLLayer.create(new Rect(0, 0, w, h), rectf, layerDepth);
        RectF tileRectf = layer.reproject2D3DWS(new Rect(0, 0, w, h));
        // Swaps the last two crop values: the default {0, 1, 1, 0} becomes {0, 1, 0, 1}, and a
        // computed {0, 1, 0.125, 0.875} becomes {0, 1, 0.875, 0.125}.
        float[] coords = new float[]{texCoords[0], texCoords[1], texCoords[3], texCoords[2]};
        layer.addLayerTile(new LayerTile("VIDEO_RECORD", tileRectf, layerDepth, coords));

        String frag = ResUtil.loadFromAssetsFile("scenes/shader/video_play_frag.glsl");
        String vertex = ResUtil.loadFromAssetsFile("scenes/shader/video_play_vert.glsl");

        layer.setShader(new ShaderProgram(vertex, frag));
        layer.enableTileListener();
        // The id must already be registered under texRecordVideo; the controller does this before
        // it calls initScene.
        int id = loader.getTextureId(GameTextures.texRecordVideo);
        layer.setTexture(new BitmapTexture2(id));
        // Rotates by -π on tablets and by -π/2 on phones.
        if (isTablet) {
            layer.rotateZ(-3.1415927F);
        } else {
            layer.rotateZ(-1.5707964F);
        }
        layer.build();
        return layer;
    }

    private void loadTextures() {
        // API level 26 (O) and later pass 1 and earlier levels pass 2, to every texture load
        // below.
        int ignoreSize = 2;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            ignoreSize = 2;
        } else {
            ignoreSize = 1;
        }
        mainTexture = new TileCanvasTexture(2048, 1024);
        // The key chosen here is the same one getMainTextureFile returns for the same gameCN flag.
        if (param.isGameCN()) {
            mainTexture.loadFromAssets("scenes/tex/tex_main_cn.png", "scenes/tex/tex_main_cn.uv",
                    GameTextures.texMainCn, ignoreSize);
        } else {
            mainTexture.loadFromAssets("scenes/tex/tex_main.png", "scenes/tex/tex_main.uv",
                    GameTextures.texMain, ignoreSize);
        }
        starTexture = new TileCanvasTexture(1024, 512);
        starTexture.loadFromAssets("scenes/tex/tex_star_anim.png", "scenes/tex/tex_star_anim.uv",
               GameTextures.texStarAnim, ignoreSize);
        endTexture = new TileCanvasTexture(1024, 1024);
        endTexture.loadFromAssets("scenes/tex/tex_game_end.png", "scenes/tex/tex_game_end.uv",
                GameTextures.texGameEnd, ignoreSize);
        resultTexture = new TileCanvasTexture(2048, 1024);
        // Per-level icons come from a file path rather than assets and are keyed by level id, so
        // level 42 loads under texTextIconPrefix + "42".
        String id = param.getLevelId() + "";
        String texFile = GameTextures.formatTexTextIcon(id);
        String uvFile = GameTextures.formatUvTextIcon(id);
        resultTexture.loadFromFile(texFile, uvFile, GameTextures.texTextIconPrefix + id, ignoreSize);

        logoTexture = new TileCanvasTexture(512, 1024);
        logoTexture.loadFromAssets("scenes/tex/tex_logo_anim.png", "scenes/tex/tex_logo_anim.uv",
                GameTextures.texLogoAnim, ignoreSize);
    }

    private void createLayers() {
        answerQueue = new StartLayer(this, layerDepth);
        gameLayer = new MainPageLayer(this, layerDepth);
        // gameLayer must exist first, because both word layers and the end layer take its button
        // rect. Only the right layer then calls shiftLayer, so the two word layers start from the
        // same rect but then differ.
        leftLayer = new GuessingWordLayer(this, layerDepth, gameLayer.getButtonRect());
        rightLayer = new GuessingWordLayer(this, layerDepth, gameLayer.getButtonRect());
        rightLayer.shiftLayer();
        resultLayer = new EndLayer(this, layerDepth, gameLayer.getButtonRect());
    }

    public TileCanvasTexture getEndTexture() {
        return endTexture;
    }

    public StartLayer getAnswerQueue() {
        return answerQueue;
    }

    public TileCanvasTexture getLogoTexture() {
        return logoTexture;
    }

    public GuessingParam getParam() {
        return param;
    }

    public EndLayer getResultLayer() {
        return resultLayer;
    }

    public TileCanvasTexture getMainTexture() {
        return mainTexture;
    }

    public TileCanvasTexture getStarTexture() {
        return starTexture;
    }

    public GuessingWordLayer getLeftLayer() {
        return leftLayer;
    }

    public GuessingWordLayer getRightLayer() {
        return rightLayer;
    }

    @Override
    public void updateScene() {
        updateFrame();
    }

    public MainPageLayer getGameLayer() {
        return gameLayer;
    }

    public String getMainTextureFile() {
        if (param.isGameCN()) {
            return GameTextures.texMainCn;
        } else {
            return GameTextures.texMain;
        }
    }

    /**
     * Both checks go to stateLayer, which stays null until initScene has run.
     */
    public boolean isGameOver() {
        return stateLayer.isResultReady();
    }
    public boolean isAnswerReady() {
        return stateLayer.isSummaryShown();
    }

    public TileCanvasTexture getResultTexture() {
        return resultTexture;
    }

    public String getStateText() {
        return stateLayer.getCurrentWord();
    }

    public boolean isPlayback() {
        return playback;
    }

    public void setPlayback(boolean playback) {
        this.playback = playback;
    }

    private void updateFrame() {
    }

    @Override
    public void drawFrame() {
        // executePostBefore and executePostAfter bracket the draw, giving work posted to
        // mRenderHandler, such as the controller's pause listeners, a slot before and after
        // rendering.
        mRenderHandler.executePostBefore();
        // Size and viewport are reapplied on every frame before the target is bound.
        mFB.resize(mSceneWidth, mSceneHeight);
        mFB.setViewport(mSceneWidth, mSceneHeight);
        mFB.bind();
        mWorld.renderScene(mFB);
        mWorld.render(mFB);
        mFB.unbind();
        mRenderHandler.executePostAfter();
    }

    /**
     * The controller calls this from inside a render-handler hook.
     */
    public void setGuessPaused(boolean paused) {
        stateLayer.setPaused(paused);
    }

    public FrameTimer getSceneState() {
        return sceneState;
    }

    public void setSceneState(FrameTimer sceneState) {
        this.sceneState = sceneState;
    }

    /**
     * Takes effect only if called before initScene, since createVideoLayer is the only reader.
     */
    public void setTexCoords(float[] texCoords) {
        this.texCoords = texCoords;
    }
}
