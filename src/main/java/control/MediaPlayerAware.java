package control;

import app.video.DurationProvider;
import app.video.VideoProxy;

/**
 * A control view laid over a video view (VideoView2): it gets the player to show progress and
 * seek, and hands the video view the listeners it reports progress and state changes to.
 */
public interface MediaPlayerAware {

    void setMediaPlayer(DurationProvider mediaPlayer);

    VideoProxy.ProgressListener getPlayProgressListener();

    VideoProxy.StateListener getPlayStateChangedListener();
}
