/*
 * Wraps the native GOP scoring SDK in a lazily created singleton. The static block loads the gop
 * native library when the class is initialized. initWithLanguage prepares the SDK with two folders
 * under the cache dir, scoreAudio scores an audio file and relays the outcome through GopCallback,
 * and release stops recording. Initialization must come before scoring; it runs again only when
 * the language changes or an earlier attempt threw.
 */
package app.core;

import com.google.gson.Gson;
import com.obvalia.gop.GopLanguage;
import com.obvalia.gop.GopListener;
import com.obvalia.gop.GopSdk;
import com.obvalia.gop.ScoreDetail;
import com.obvalia.gop.ScoreResult;

import app.util.StoragePaths;

import java.io.File;

public class GopEvaluator {
    private GopLanguage language;
    /**
     * initialized is volatile so that a thread calling initWithLanguage sees a flag set or cleared
     * by another thread.
     */
    private volatile boolean initialized = false;

    private Gson gson = new Gson();

    public static GopEvaluator getInstance() {
        return GopEvaluatorHolder.getInstance();
    }

    /**
     * In the holder idiom, INSTANCE is built the first time getInstance reaches this nested class.
     * JVM class initialization builds it exactly once.
     */
    private static class GopEvaluatorHolder {
        private static final GopEvaluator INSTANCE = new GopEvaluator();
        static GopEvaluator getInstance() {
            return INSTANCE;
        }
    }

    private GopEvaluator() {}

    static {

        // If the library cannot be loaded, class initialization fails, and every use of
        // GopEvaluator then throws.
        System.loadLibrary("gop");
    }

    public boolean isAvailable() {
        return true;
    }

    public void initDefault() {
        initWithLanguage(GopLanguage.EN);
    }

    public void initWithLanguage(GopLanguage language) {
        // The first call only records the language. A later call with a different language clears
        // initialized so the SDK is set up again. A repeated call with the same language does
        // nothing once the SDK is ready.
        if (this.language == null) {
            this.language = language;
        } else {
            if (this.language != language) {
                initialized = false;
                this.language = language;
            }
        }

        if (!initialized) {
            // Set before the SDK call; an exception clears it so the same language is retried on the
            // next call.
            initialized = true;
            try {
                File localScoreLogFolder = new File(StoragePaths.getInstance().getCacheDir(), "local_score_log");
                File cacheDir = new File(StoragePaths.getInstance().getCacheDir(), "local_audio");
                GopSdk.initWithLanguage(localScoreLogFolder.getAbsolutePath(), cacheDir.getAbsolutePath(), language);
            } catch (Exception e) {
                initialized = false;
                e.printStackTrace();
            }
        }
    }

    public void scoreAudio(String filePath, float scoreThreshold, float accuracyWeight, float fluencyWeight,
                           final GopCallback callback) {
        try {
            GopSdk.score(filePath, scoreThreshold, accuracyWeight, fluencyWeight, new GopListener() {
                @Override
                public void onScoreResult(String sessionId, ScoreResult result) {
                    // The score is serialized to JSON with Gson, and the hash passed along is
                    // computed from the session id, not from the result.
                    String jsonResult = gson.toJson(result);
                    int hashCode = GopSdk.hashString(sessionId);
                    callback.onFinalResult(sessionId, jsonResult, hashCode);
                }

                @Override
                public void onPartialResult(ScoreDetail detail) {
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    callback.onError(errorCode, errorMessage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(-1000, "GOP library not available");
            }
        }
    }

    public void release() {
        try {
            GopSdk.stopRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface GopCallback {
        void onFinalResult(String sessionId, String jsonResult, int hashCode);

        void onError(int errorCode, String errorMessage);
    }
}
