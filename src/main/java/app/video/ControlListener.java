/*
 * Callbacks a playback control surface fires for play, seek, close and fullscreen.
 */
package app.video;

/**
 * 播放控制
 */
public interface ControlListener {
    void onPlay();

    void onSeek(float percentage);

    void onClose();

    void onFullScreen();
}
