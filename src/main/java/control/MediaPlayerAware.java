package control;

import app.video.DurationProvider;
import app.video.VideoProxy;

/**
 * A control view laid over a video view: the video view hands it the player and feeds its
 * progress and play-state listeners (see VideoView2.setControlView).
 */
public interface MediaPlayerAware {

    void setMediaPlayer(DurationProvider mediaPlayer);

    VideoProxy.ProgressListener getPlayProgressListener();

    VideoProxy.StateListener getPlayStateChangedListener();
}
