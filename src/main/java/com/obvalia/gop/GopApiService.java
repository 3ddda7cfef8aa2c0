/*
 * Exposes the native gop library as static methods; the static block loads it when the class is
 * first initialized, so a missing library makes the first use of any method fail.
 */
package com.obvalia.gop;

/**
 * JNI 接口类
 */
public abstract class GopApiService {
    static {
        System.loadLibrary("gop");
    }

    static native int getVersion();

    static native void setLogPath(String logPath);

    static native boolean checkModel(String model);

    static native boolean checkValid();

    static native int getModelVersion();

    static native boolean loadModel(String modelFile);

    static native void freeModel();

    static native void setLanguageEnv(String lanCode);

    static native String getLanguageEnv();

    static native boolean isPartialRunning();

    /**
     * GopRecorder passes one audio chunk, its length, the reference text and four scoring
     * parameters per call.
     */
    static native String getPartialResult(byte[] samples, int len, String reftext, float f25, float gmm,
                                          float timeOut, float f);

    static native String getFinalResult();

    static native String getResultFromLocal(String endpoint, String audio);
}
