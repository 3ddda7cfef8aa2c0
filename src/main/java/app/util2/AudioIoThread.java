/*
 * Posts Runnables either to one background looper thread or to the main looper, using two Handlers
 * built once at class load; null Runnables are ignored.
 */
package app.util2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 音频IO线程与主线程的任务投递
 */
public abstract class AudioIoThread {

    private static Handler audioHandler;
    private static Handler mainHandler;

    static{
        HandlerThread handlerThread = new HandlerThread("audio io thread");
        handlerThread.start();
        // Runnables posted here run one at a time, in posting order, on that single started
        // thread.
        audioHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void postToAudioThread(Runnable runnable){
        if(runnable == null) return;
        audioHandler.post(runnable);
    }

    public static void postToMainThread(Runnable runnable){
        if(runnable == null) return;
        mainHandler.post(runnable);
    }

}
