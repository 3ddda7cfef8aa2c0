package com.obvalia.gop;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

import com.obvalia.utils.AppContext;
import app.util2.StorageInfo;
import app.util2.SystemUtils;

/**
 * This class contains the functionality of calling GoP SDK
 */
public abstract class GopSdk {

    /**
     * The one active recording. An accepted start replaces it, and stop or cancel clears it.
     */
    private static GopRecorder recorder;

    /**
     * Check whether the SDK is ready.
     * If no model is loaded, the best local model is loaded, and an update is requested when that fails.
     * @return true if a usable model is loaded.
     */
    public static boolean checkModelReady() {
        // Fallback order: keep the loaded model, else load the best registered one, else copy the
        // bundled model and, outside debug builds, ask the server for a newer one. In that last
        // case false is returned even if those later succeed.
        boolean ready = GopApiService.checkValid();
        if (!ready) {
            ready = ModelManager.loadBestModel();
            if (!ready) {
                ModelManager.checkOnlineUpdate();
                if (!GopFlags.debugEnabled) {
                    ModelManager.checkModelUpdate();
                }
            }
        }

        return ready;
    }

    public static int hashString(String string) {
        return SystemUtils.hashString(string);
    }

    /**
     * Initialize the SDK with the English language environment.
     *
     * @param path The same as that in the {@link #initWithLanguage(String, String, GopLanguage)}
     * @param audioDir The same as that in the {@link #initWithLanguage(String, String, GopLanguage)}
     */
    public static void init(String path, String audioDir) {
        initWithLanguage(path, audioDir, GopLanguage.EN);
    }

    /**
     * Initialize the SDK.
     *
     * @param path Directory for the SDK log and the audio upload cache. It is created if missing.
     * @param audioDir Directory for recorded audio and the models. It is created if missing.
     * @param language The language environment. EN is used when it is null.
     */
    public static void initWithLanguage(String path, String audioDir, GopLanguage language) {
        // Both directories are created before being handed to the recorder, the uploader and the
        // model manager below. Empty paths are skipped.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        if (!TextUtils.isEmpty(audioDir)) {
            File file = new File(audioDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        float size = StorageInfo.getAvailableDataBytes() / (1024.0F * 1024.0F);
        if (size > 50) {
            GopApiService.setLogPath(path);
        }

        GopRecorder.setAudioDir(audioDir);
        // This must come before ModelManager.init, which outside debug builds starts zipping
        // pending audio from this directory.
        AudioUploader.setCacheDir(path);

        if (null != language) {
            setLanguage(language);
        } else {
            setLanguage(GopLanguage.EN);
        }

        ModelManager.init(audioDir);
    }

    /**
     * Set language
     * @param gopLanguage Language code
     */
    public static void setLanguage(GopLanguage gopLanguage) {
        // Values other than EN and ZH leave the language environment unchanged.
        if (GopLanguage.EN == gopLanguage) {
            GopApiService.setLanguageEnv("en");
        } else if (GopLanguage.ZH == gopLanguage) {
            GopApiService.setLanguageEnv("zh");
        }
    }

    /**
     * Start record and call scoring process after record ends.
     * @param referenceSentence The reference sentence.
     * @param pretest Defaults to 180 when 0.
     * @param minRecordSec Minimum recording time (in second). Defaults to 2 when 0.
     * @param maxRecordSec Maximum recording time (in second). Defaults to 3 when 0.
     * @param scoreThreshold The score threshold.
     * @param listener The record listener.
     */
    public synchronized static void startRecording(
            String referenceSentence,
            float pretest,
            float minRecordSec,
            float maxRecordSec,
            float scoreThreshold,
            GopListener listener) {
        // A second start while recording fails with -30004. A recorder that has finished but was
        // never stopped is simply replaced.
        if (recorder != null && recorder.isRecording()) {
            listener.onError(-30004, "正在录音中，重复调用");
            return;
        }
        // Only an exact 0 selects a default; negative values pass through unchanged.
        if (pretest == 0) pretest = 180;
        if (minRecordSec == 0) minRecordSec = 2;
        if (maxRecordSec == 0) maxRecordSec = 3;

        // The model check runs before the permission check, so with neither available the caller
        // gets -30001.
        if (!GopApiService.checkValid()) {
            listener.onError(-30001, "无模型可用");
            ErrorReporter.reportError(-30001, "无模型可用");
            return;
        }
        if (SystemUtils.checkPermission(AppContext.get(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            listener.onError(-30003, "麦克风未授权");
            ErrorReporter.reportError(-30003, "麦克风未授权");
            return;
        }

        recorder = new GopRecorder();
        recorder.start(referenceSentence, pretest, minRecordSec, maxRecordSec, scoreThreshold, listener);
    }

    /**
     * Start record and call scoring process after record ends.
     * @param referenceSentence The reference sentence.
     * @param pretest Defaults to 180 when 0.
     * @param minRecordSec Minimum recording time (in second). Defaults to 2 when 0.
     * @param maxRecordSec Maximum recording time (in second). Defaults to 3 when 0.
     * @param listener The record listener.
     */
    public synchronized static void startRecording(
            String referenceSentence,
            float pretest,
            float minRecordSec,
            float maxRecordSec,
            GopListener listener) {
        // A score threshold of 0 is passed on as it is; no default applies to it.
        startRecording(referenceSentence, pretest, minRecordSec, maxRecordSec, 0, listener);
    }

    /**
     * Record the reference sentence and score it when the recording is stopped
     * ({@link #stopRecording()}), with the default pretest and recording times. The engine weighs
     * accuracy and fluency itself; the weights are accepted for the callers' interface.
     * @param referenceSentence The reference sentence.
     * @param scoreThreshold The score threshold.
     * @param listener The record listener; onScoreResult gets the path of the recorded audio.
     */
    public synchronized static void score(
            String referenceSentence,
            float scoreThreshold,
            float accuracyWeight,
            float fluencyWeight,
            GopListener listener) {
        startRecording(referenceSentence, 0, 0, 0, scoreThreshold, listener);
    }

    /**
     * Stop recording and call scoring process.
     */
    public synchronized static void stopRecording() {
        // Clearing the reference lets the next start create a fresh recorder. Stop passes false to
        // keep the audio for scoring; cancel passes true to discard it.
        if (recorder != null) {
            recorder.stop(false);
            recorder = null;
        }
    }

    /**
     * Cancel recording and discard the audio being recorded.
     */
    public synchronized static void cancelRecording() {
        if (recorder != null) {
            recorder.stop(true);
            recorder = null;
        }
    }

}
