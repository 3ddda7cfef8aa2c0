/*
 * Runs one guessing round with two copies of the game scene that share the round parameters and
 * one FrameTimer. One copy draws the on-screen preview; the other draws into a second render
 * target for recording and receives the listener. The constructor registers the camera texture,
 * starts the camera preview and works out the video crop before either scene is initialized.
 * startLocalRecording starts speech recognition, which queues results on the shared FrameTimer,
 * and a muxer that writes an mp4 from the record render and the recognizer's audio. renderFrame
 * and renderRecordFrame draw the scenes, setPaused pauses both together, and stopRecording ends
 * the muxer and the camera.
 */
package app.sound;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.util.Log;

import com.alvevel.lansavia.LansaViaTracker;
import com.alvevel.reading.glengine.filter.record.MediaMuxerWrapper;
import com.alvevel.reading.glengine.filter.record.RecordCamera;
import com.alvevel.reading.glengine.filter.render.AudioBufferRecord;
import com.alvevel.reading.glengine.filter.render.JpctRecordRender;
import com.alvevel.reading.glengine.helper.CustomSurface;
import com.alvevel.reading.glengine.render.GLRenderHandler;
import com.alvevel.reading.glengine.util.GLEngineUtils;
import com.alvevel.reading.guessing.GameAudioHost;
import com.alvevel.reading.guessing.GameTextures;
import com.alvevel.reading.guessing.SpeechRecognizer;
import com.alvevel.reading.guessing.layer.FrameTimer;
import com.alvevel.reading.guessing.layer.TimedText2;

import app.util.AppContextHolder;
import app.util.DeviceUtils;

import render.core.BitmapLoader;
import render.core.RenderContext;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GuessingSceneController {

    protected int width, height;

    private EGLContext eglContext;
    private MediaMuxerWrapper muxer;

    private GuessingScene previewScene;
    private GuessingScene recordScene;

    private SpeechRecognizer session;

    private RenderContext frameBufferA;
    private RenderContext frameBufferB;

    private CustomSurface cameraSurface;
    private RecordCamera camera;

    private FrameTimer sceneState;
    private GameAudioHost stateHelper;

    private GuessingParam param;

    private static final SimpleDateFormat FILE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);

    public GuessingSceneController(int width, int height, GuessingParam param, GuessingSceneListener listener){
        this.width = width;
        this.height = height;
        this.param = param;

        frameBufferA = new RenderContext(this.width, this.height);
        frameBufferA.setViewport(this.width, this.height);

        frameBufferB = new RenderContext(this.width, this.height);
        frameBufferB.setViewport(this.width, this.height);

        // Captures the EGL context that is current on the calling thread, so the constructor must
        // run where a context is current.
        eglContext = EGL14.eglGetCurrentContext();

        frameBufferA.resize(this.width, this.height);
        frameBufferA.setViewport(this.width, this.height);

        BitmapLoader loader = BitmapLoader.getInstance();
        // The camera texture is registered under texRecordVideo, replacing any earlier one, before
        // the scenes are initialized, since each scene's video layer looks that id up.
        cameraSurface = new CustomSurface();
        if (loader.containsTexture(GameTextures.texRecordVideo)) {
            loader.replaceTexture(GameTextures.texRecordVideo, cameraSurface.getTexture());
        } else {
            loader.addTexture(GameTextures.texRecordVideo, cameraSurface.getTexture());
        }

        camera = new RecordCamera();
        camera.startPreview(1, this.width, this.height, 0, cameraSurface.getSurfaceTexture());

        // Phones use height over width and tablets width over height, matching the turned rect on
        // phones and the portrait rect on tablets.
        float rate = 0;
        boolean isTablet = DeviceUtils.isTablet(AppContextHolder.getAppContext());
        if (isTablet) {
            // pad始终使用竖屏
            rate = this.width * 1.0f / this.height;
        } else {
            rate = this.height * 1.0f / this.width;
        }
        float[] coords = computeTexRange(rate, camera.getVideoAspect());
        sceneState = new FrameTimer();
        // Crop coordinates and the FrameTimer are set on each scene before its initScene. Only the
        // record scene gets playback mode and the listener.
        previewScene = new GuessingScene(frameBufferA, this.param);
        previewScene.setTexCoords(coords);
        previewScene.setSceneState(sceneState);
        previewScene.initScene();
        recordScene = new GuessingScene(frameBufferB, this.param);
        recordScene.setTexCoords(coords);
        recordScene.setPlayback(true);
        recordScene.setSceneState(sceneState);
        recordScene.initScene();
        recordScene.stateLayer.setListener(listener);
    }


    public void onSceneMessage(String key) {

    }

    public void onSceneEvent(String key, boolean pause) {

    }

    /**
     * Crops the camera texture to the render aspect along one axis, returning {0, 1, lo, hi} or
     * {lo, hi, 0, 1}. With rate 1920/1080 = 1.778 and video aspect 1.333, the rate is larger, so
     * range[2] = (1 - 0.75) / 2 = 0.125 and range[3] = 0.875. With rate 1.5 and aspect 2.0,
     * range[0] = 0.125 and range[1] = 0.875. Equal values give the full 0 to 1.
     */
    private float[] computeTexRange(float renderScaleRate, float videoAspect) {
        float[] range = new float[4];
        // 按比例截取texture
        if (renderScaleRate <= videoAspect) {
            // width -> height
            range[0] = (1 - renderScaleRate / videoAspect) / 2;
            range[1] = 1 - range[0];
            range[2] = 0;
            range[3] = 1;
        } else {
            // height -> width
            range[0] = 0;
            range[1] = 1;
            range[2] = (1 - videoAspect / renderScaleRate) / 2;
            range[3] = 1 - range[2];
        }
        return range;
    }

    /**
     * Any exception during setup is printed and reported as false. The output path is stored in
     * param as videoUrl before the muxer opens it.
     */
    private boolean startRemoteRecording() {
        try {
            session = new SpeechRecognizer();
            session.start2(new SpeechRecognizer.ResultListener() {
                @Override
                public void onResult(String speechResult) {
                    try {
                        // Only a non-empty payload.result becomes a TimedText2, stamped with the
                        // current time and queued on the shared FrameTimer; malformed JSON is
                        // printed and dropped.
                        JSONObject object = new JSONObject(speechResult);
                        String results = object.getJSONObject("payload").getString("result");
                        if (!TextUtils.isEmpty(results)) {
                            TimedText2 word = new TimedText2();
                            word.text = results;
                            word.time = System.currentTimeMillis();
                            getSceneStateOf(GuessingSceneController.this).getPendingEvents().offer(word);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, param.getTitle(), selectKey(param.isGameCN()));
            File file = buildOutputFile(param.getGameId(), param.getLevelId());
            String path = file.getAbsolutePath();
            param.setVideoUrl(path);
            // Scales the recording to 480 pixels wide. A 1080 by 1920 scene records at 480 by 853,
            // because the int cast truncates 853.3.
            float scale = 480f / width;
            muxer = new MediaMuxerWrapper(path,
                    new JpctRecordRender(this, (int) (width * scale), (int) (height * scale)), session.getAudioBuffer());
            // The muxer takes the recognizer's audio buffer, and the dialog is started before the
            // muxer begins recording.
            session.startDialog();
            muxer.startRecording();
            Log.e("GuessingSceneCtr", "Remote");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * For gameId 7 and levelId 42 the name is LansaVia_<time>_7_42.mp4 under lansavia/video/.
     */
    public static final File buildOutputFile(long gameId, long levelId) {
        String title = "LansaVia_" + formatTimestamp() + "_" + gameId + "_" + levelId + ".mp4";
        return GLEngineUtils.getFilePath(title, "lansavia/video/");
    }

    private static final String formatTimestamp() {
        Calendar now = new GregorianCalendar();
        return FILE_TIME_FORMAT.format(now.getTime());
    }

    /**
     * Adds dt and index to the name, so dt 3000 and index 1 end the name with _7_42_3000_1.mp4 for
     * gameId 7 and levelId 42. If the rename fails, the old file is returned instead.
     */
    public static File renameToOutputFile(String oldPath, long gameId, long levelId, long dt, int index) {
        File old = new File(oldPath);
        String title =
                "LansaVia_" + formatTimestamp() + "_" + gameId + "_" + levelId + "_" + dt + "_" + index + ".mp4";
        File newFile = GLEngineUtils.getFilePath(title, "lansavia/video/");
        if (!old.renameTo(newFile)) {
            return old;
        }
        return newFile;
    }

    public void onResume() {
    }

    /**
     * session exists only after startLocalRecording has run.
     */
    public AudioBufferRecord getAudioRecord() {
        return session.getAudioBuffer();
    }

    /**
     * Reports false as the scoring mode through the tracker and returns whether
     * startRemoteRecording succeeded.
     */
    public boolean startLocalRecording() {
        boolean isLocalValid = false;

        Log.i("zl","==isLocalValid======="+isLocalValid);
        LansaViaTracker.reportScoringMode(isLocalValid);
        return startRemoteRecording();
    }

    public void finishSession() {
        if (session != null) {
            session.stopDialog();
        }
    }

    public void releaseHelper() {
        if (session != null) {
            session.release();
        }
    }

    public void stopRecording() {
        // The field is read into a local, so the stop call and the null-out act on one instance. A
        // null muxer ends the frame signalling in renderFrame and makes setPaused do nothing. The
        // camera field is kept after onDestory.
        MediaMuxerWrapper muxer = this.muxer;
        if (muxer != null) {
            muxer.stopRecording();
            this.muxer = null;
        }
        RecordCamera camera = this.camera;
        if (camera != null) {
            camera.onDestory();
        }
    }

    public void renderFrame() {
        // Shares this object's monitor with renderRecordFrame, so the two scenes never update or
        // draw at the same time. The camera surface is refreshed before the draw, so the video
        // layer samples the latest frame.
        synchronized (this) {
            if (cameraSurface != null) {
                cameraSurface.updateSurface();
            }
            sceneState.markMainThread();
            previewScene.updateScene();
            previewScene.drawFrame();
        }
        // The muxer is signalled outside the lock, through a local copy, so a concurrent
        // stopRecording cannot null it between the check and the call.
        MediaMuxerWrapper muxer = this.muxer;
        if (muxer != null) {
            muxer.videoFrameAvailable();
        }
    }

    public synchronized void renderRecordFrame() {
        sceneState.markMainThread();
        recordScene.updateScene();
        recordScene.drawFrame();
    }

    /**
     * Acts only while recording. Resuming unpauses the muxer at once, but a pause is applied in
     * the record scene's after-render hook, where the muxer is read again because stopRecording
     * may have cleared it. Each scene's round layer is paused from its own render handler after
     * the shared FrameTimer marks the render thread, and the recognizer is paused directly.
     */
    public void setPaused(final boolean paused) {
        if (muxer != null) {
            if (!paused) {
                muxer.pauseRecording(paused);
            }
            previewScene.getRenderHandler().post(new GLRenderHandler.IGLRenderListener() {
                @Override
                public void onRenderBefore() {
                    getSceneStateOf(GuessingSceneController.this).markRenderThread();
                    getPreviewSceneOf(GuessingSceneController.this).setGuessPaused(paused);
                }

                @Override
                public boolean onRenderAfter() {

                    return true;
                }
            });
            recordScene.getRenderHandler().post(new GLRenderHandler.IGLRenderListener() {
                @Override
                public void onRenderBefore() {
                    getSceneStateOf(GuessingSceneController.this).markRenderThread();
                    getRecordSceneOf(GuessingSceneController.this).setGuessPaused(paused);
                }

                @Override
                public boolean onRenderAfter() {
                    MediaMuxerWrapper current = getMuxerOf(GuessingSceneController.this);
                    if (paused && current != null) {
                        current.pauseRecording(paused);
                    }
                    return true;
                }
            });
            if (session != null) {
                session.setPaused(paused);
            }
        }
    }

    /**
     * These static accessors let the anonymous listeners in setPaused and startRemoteRecording
     * reach this controller's fields.
     */
    static GuessingScene getPreviewSceneOf(GuessingSceneController ctr) {
        return ctr.previewScene;
    }

    static GuessingScene getRecordSceneOf(GuessingSceneController ctr) {
        return ctr.recordScene;
    }

    static FrameTimer getSceneStateOf(GuessingSceneController ctr) {
        return ctr.sceneState;
    }

    static MediaMuxerWrapper getMuxerOf(GuessingSceneController ctr) {
        return ctr.muxer;
    }

    public String getStatusText() {
        return previewScene.getStateText();
    }

    public EGLContext getEglContext() {
        return eglContext;
    }

    private String selectKey(boolean cn) {
        if (cn) {
            return "YOUR_CN_APP_KEY";
        }
        return "YOUR_APP_KEY";
    }

    /**
     * True only when both scenes report the condition, each through its own round layer.
     */
    public boolean isBothFinished() {
        return previewScene.isGameOver() && recordScene.isGameOver();
    }

    public boolean isBothReady() {
        return previewScene.isAnswerReady() && recordScene.isAnswerReady();
    }
}
