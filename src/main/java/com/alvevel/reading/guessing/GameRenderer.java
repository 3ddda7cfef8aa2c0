/*
 * Drives a GuessingSceneController from GLSurfaceView's render callbacks. The constructor installs
 * an EGL config chooser and sets engine-wide limits. onSurfaceChanged creates the scene once with
 * the surface size and starts local recording, and onDrawFrame renders every frame. One-shot flags
 * run per-frame steps in order: the start callback on the first frame, the logo music decode once
 * isBothReady is true, then the parameter-loaded callback once isBothFinished is true.
 * prepareScene shares the sceneStarted flag with onDrawFrame, so the finishing step runs at most
 * once whichever path reaches it first.
 */
package com.alvevel.reading.guessing;

import android.opengl.GLSurfaceView;

import com.alvevel.reading.glengine.render.FPSListener;
import com.alvevel.reading.glengine.util.GLEngineUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.sound.GuessingParam;
import app.sound.GuessingSceneController;
import app.sound.GuessingSceneListener;
import app.sound.SoundPlayer;

import render.core.Config;

import egl.EglConfigChooser;

/**
 * 游戏渲染器
 */
public class GameRenderer implements GLSurfaceView.Renderer {

    private GuessingSceneController scene;
    private boolean sceneStarted;
    private GuessingParam sceneConfig;
    GLSurfaceView glSurfaceView;
    long lastFpsTime = System.currentTimeMillis();
    int frameCount = 0;
    FPSListener fpsListener;

    private boolean gameStarted;
    private boolean logoPlayed;

    private GuessingSceneListener listener;
    /**
     * The listener may be null, and every callback below checks for null first. GLSurfaceView
     * requires setEGLConfigChooser before setRenderer, so this renderer must be built before it is
     * handed to the view.
     */
    public GameRenderer(GLSurfaceView glSurfaceView, GuessingParam sceneConfig, GuessingSceneListener listener) {
        this.listener = listener;
        this.glSurfaceView = glSurfaceView;
        this.sceneConfig = sceneConfig;
        glSurfaceView.setEGLConfigChooser(new EglConfigChooser(glSurfaceView));
        configureRenderEngine();
        sceneConfig.getShuffledAsrList();
    }

    /**
     * These are static Config fields, so the values apply to anything reading Config, not just
     * this renderer. The depth range of 0 to 35000 at a 0.01 step allows 3,500,000 distinct depth
     * values.
     */
    private void configureRenderEngine() {
        Config.maxDepth = 35000;
        Config.minDepth = 0.0f;
        Config.depthStep = 0.01f;
        Config.maxVertexCount = 50000;
        Config.maxSpriteCount = 2000;
        Config.designWidth = 1440;
        Config.batchEnabled = true;
        Config.blendEnabled = true;
        Config.depthTestEnabled = true;
        Config.textureSlots = 5;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    public GuessingSceneController getScene() {
        return scene;
    }

    /**
     * Does nothing until onSurfaceChanged has created the scene. After it runs, sceneStarted is
     * true, which also stops onDrawFrame's finished-check block from firing its listener callback.
     */
    public void prepareScene() {
        if (!sceneStarted) {
            if (scene != null) {
                scene.stopRecording();
                scene.releaseHelper();
                sceneStarted = true;
            }
        }
    }

    /**
     * Frames are counted only while fpsListener is set. For example, if 58 frames are drawn by the
     * time 1000 ms have passed, onFPS(58) fires and the count restarts at zero. Because the check
     * is >= 1000 and the clock is re-read afterwards, a window can run slightly past one second.
     */
    public void countFrame() {
        if (fpsListener != null) {
            frameCount++;
            if (System.currentTimeMillis() - lastFpsTime >= 1000) {
                fpsListener.onFPS(frameCount);
                frameCount = 0;
                lastFpsTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Fires onGameStart exactly once, on the first frame drawn.
        if(!gameStarted){
            if (listener!=null){
                listener.onGameStart();
            }
            gameStarted = true;
        }
        // The scene exists here because GLSurfaceView calls onSurfaceChanged before the first
        // onDrawFrame for a surface.
        scene.renderFrame();
        countFrame();

        // Runs once, on the first frame where isBothReady is true: it finishes the session and
        // decodes logo_music.aac into the scene's audio record, passing a callback that does
        // nothing.
        if (!logoPlayed) {
            if (null != scene && scene.isBothReady()) {
                logoPlayed = true;
                scene.finishSession();
                SoundPlayer.getInstance().startDecode(scene.getAudioRecord(), GLEngineUtils.getFilePath("logo_music.aac").getPath(), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        // Runs once isBothFinished is true: it stops recording and reports sceneConfig to the
        // listener. This block is skipped if prepareScene already set sceneStarted.
        if (!sceneStarted) {
            if (scene != null && scene.isBothFinished()) {
                scene.stopRecording();
                sceneStarted = true;
                if (listener != null) {
                    listener.onParamLoaded(sceneConfig);
                }
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Later size changes, such as a rotation, do not rebuild the scene, so it keeps the width
        // and height of the first surface.
        if (scene == null) {
            if (listener != null) {
                listener.onGameLoadStart();
            }
            scene = new GuessingSceneController(width, height, sceneConfig, listener);
            scene.startLocalRecording();
            if (listener != null) {
                listener.onGameLoadEnd();
            }
        }
    }

}
