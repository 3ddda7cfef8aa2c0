// Stand-in for the native pronunciation scorer libgop (the natives of GopApiService), which is not
// in the tree. GopApiService is kept as it is; Robolectric, which hosts the app, instruments its
// package (src/test/resources/robolectric.properties: instrumentedPackages, shadows), which turns
// System.loadLibrary("gop") into a no-op and hands the native methods to this class.
//
// It recognises no speech. A model counts as loaded when its file or directory exists. The score
// is derived from the recording itself: how its length compares with the time the reference text
// takes to say (about 0.45 s a word) and how loud it is (RMS in dB relative to full scale, from
// -55 dB for 0 up to -20 dB for full marks). Each word gets the same length factor and the
// loudness of its share of the audio. Audio is 16 kHz 16-bit mono PCM, as GopRecorder records it.
package com.obvalia.gop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.io.File;

@Implements(value = GopApiService.class, isInAndroidSdk = false)
public class ShadowGopApiService {

    private static final int SDK_VERSION = 1;
    private static final int BUNDLED_MODEL_VERSION = 1;
    private static final int SAMPLE_RATE = 16000;
    private static final double SECONDS_PER_WORD = 0.45;

    private static String modelPath;
    private static String referenceText;
    private static ByteArrayOutputStream audio;
    private static long audioStartMillis;

    @Resetter
    public static synchronized void reset() {
        modelPath = null;
        referenceText = null;
        audio = null;
    }

    @Implementation
    protected static int getVersion() {
        return SDK_VERSION;
    }

    @Implementation
    protected static void setLogPath(String logPath) {
    }

    @Implementation
    protected static boolean checkModel(String model) {
        return model != null && new File(model).exists();
    }

    @Implementation
    protected static synchronized boolean checkValid() {
        return modelPath != null;
    }

    @Implementation
    protected static int getModelVersion() {
        return BUNDLED_MODEL_VERSION;
    }

    @Implementation
    protected static synchronized boolean loadModel(String modelFile) {
        if (!checkModel(modelFile)) {
            return false;
        }
        modelPath = modelFile;
        return true;
    }

    @Implementation
    protected static void setLanguageEnv(String lanCode) {
    }

    @Implementation
    protected static synchronized boolean isPartialRunning() {
        return audio != null;
    }

    /** Collects the chunk; nothing is recognised, so the partial text stays empty. */
    @Implementation
    protected static synchronized String getPartialResult(byte[] samples, int len, String reftext, float f25,
                                                          float gmm, float timeOut, float f) {
        if (audio == null) {
            audio = new ByteArrayOutputStream();
            audioStartMillis = System.currentTimeMillis();
        }
        referenceText = reftext;
        audio.write(samples, 0, Math.min(len, samples.length));
        return "{\"partial\":\"\"}";
    }

    /** "<score json>##<milliseconds since the first chunk>", or "" when no audio came. */
    @Implementation
    protected static synchronized String getFinalResult() {
        if (audio == null) {
            return "";
        }
        byte[] pcm = audio.toByteArray();
        long elapsed = System.currentTimeMillis() - audioStartMillis;
        String sentence = referenceText == null ? "" : referenceText.trim();
        audio = null;
        try {
            return score(pcm, sentence).toString() + "##" + elapsed;
        } catch (JSONException e) {
            return "";
        }
    }

    private static JSONObject score(byte[] pcm, String sentence) throws JSONException {
        String[] words = sentence.isEmpty() ? new String[0] : sentence.split("\\s+");
        int samples = pcm.length / 2;
        double seconds = samples / (double) SAMPLE_RATE;
        double expected = Math.max(1, words.length) * SECONDS_PER_WORD;
        double ratio = seconds / expected;
        double lengthFactor = ratio <= 1 ? ratio : Math.min(1, 2 / ratio);

        JSONArray wordList = new JSONArray();
        int perWord = words.length == 0 ? 0 : samples / words.length;
        for (int i = 0; i < words.length; i++) {
            int from = i * perWord;
            int to = i == words.length - 1 ? samples : from + perWord;
            double wordScore = 100 * lengthFactor * loudnessFactor(pcm, from, to);
            wordList.put(new JSONObject()
                    .put("word", words[i])
                    .put("score", round(wordScore))
                    .put("start", from * 1000L / SAMPLE_RATE)
                    .put("end", to * 1000L / SAMPLE_RATE));
        }
        return new JSONObject()
                .put("sentence", sentence)
                .put("score", round(100 * lengthFactor * loudnessFactor(pcm, 0, samples)))
                .put("wordList", wordList);
    }

    private static double loudnessFactor(byte[] pcm, int fromSample, int toSample) {
        if (toSample <= fromSample) {
            return 0;
        }
        double sum = 0;
        for (int i = fromSample; i < toSample; i++) {
            short sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = Math.sqrt(sum / (toSample - fromSample)) / 32768.0;
        if (rms <= 0) {
            return 0;
        }
        double db = 20 * Math.log10(rms);
        return Math.max(0, Math.min(1, (db + 55) / 35));
    }

    private static double round(double score) {
        return Math.round(score * 10) / 10.0;
    }
}
