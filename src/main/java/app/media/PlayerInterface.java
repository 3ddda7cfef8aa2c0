/*
 * Player abstraction that covers the media lifecycle: data source and display, then prepare,
 * start, pause, seek, stop, reset and release. It also declares nested listener interfaces for the
 * events a player reports. Positions and durations are long, and each listener receives the player
 * the event came from as its first argument.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

public interface PlayerInterface {
    void clearSurface();

    long getCurrentPosition();

    long getDuration();

    String getDataSource();

    int getVideoHeight();

    int getVideoWidth();

    boolean isPlaying();

    /**
     * Takes a long position; AndroidMediaPlayer narrows it to int below API 26.
     */
    void seekTo(long position);

    void setDataSource(Context context, Uri uri) throws IOException;

    void setDisplay(SurfaceHolder holder);

    void setLooping(boolean looping);

    void setOnCompletionListener(PlayerInterface.OnCompletionListener listener);

    void setOnErrorListener(PlayerInterface.OnErrorListener listener);

    void setOnInfoListener(PlayerInterface.OnInfoListener listener);

    void setOnPreparedListener(PlayerInterface.OnPreparedListener listener);

    void setOnSeekCompleteListener(PlayerInterface.OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(PlayerInterface.OnVideoSizeChangedListener listener);

    void setVolume(float leftVolume, float rightVolume);

    void prepareAsync();

    void pause();

    void release();

    void reset();

    void start();

    void stop();

    public interface OnProgressListener {
        void onProgress(PlayerInterface player, int first, int second);
    }

    public interface OnPreparedListener {
        void onPrepared(PlayerInterface player);
    }

    public interface OnInfoListener {
        /**
         * The boolean result tells the player whether the event was handled; AbstractMediaPlayer
         * returns false when no listener is set.
         */
        boolean onInfo(PlayerInterface player, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(PlayerInterface player, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(PlayerInterface player);
    }

    public interface OnVideoSizeChangedListener {
        /**
         * sarNum and sarDen form the sample aspect ratio; AndroidMediaPlayer passes 1 and 1 in
         * every call.
         */
        void onVideoSizeChanged(PlayerInterface player, int width, int height, int sarNum, int sarDen);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(PlayerInterface player);
    }
}
