/*
 * Adapts an ExoPlayer to a media-player-style interface. setDataSource turns a URI into a
 * progressive media source, and prepareAsync builds the player the first time it is called.
 * prepareAsync then attaches any surface or view recorded earlier, sets the source (wrapped in a
 * LoopingMediaSource when looping) and prepares the player paused. The surface, view and looping
 * setters store their value and apply it at once only if a player exists, so they work before or
 * after prepareAsync. The inner listener turns player state changes into superclass notifications:
 * prepared on the first ready state, info codes 701/702 around buffering, completion, seek
 * complete and video size. pendingFirstFrame is shared between the prepare paths and that
 * listener.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

public class ExoMediaPlayer extends PlaybackTracker {

    private final DataSource.Factory mediaDataSourceFactory;
    /**
     * Used by createMediaSource for every source; network URIs go through the HTTP factory
     * configured in the constructor.
     */
    private final DataSource.Factory httpDataSourceFactory;
    private Context appContext;
    private ExoPlayer player;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private DefaultTrackSelector trackSelector;
    private Surface surface;
    private TextureView textureView;
    private SurfaceView surfaceView;
    private MediaSource mediaSource;
    private boolean looping = false;

    /**
     * Set by each prepare, by reset and when the player goes idle; cleared on the first ready
     * state, so notifyPrepared fires once per prepare.
     */
    private boolean pendingFirstFrame;
    private String dataSource;

    /**
     * Filled by onVideoSizeChanged and zeroed by reset; both stay 0 until the first size event
     * arrives.
     */
    private int videoWidth;
    private int videoHeight;

    private PlayerEventListener eventListener;

    /**
     * Only the data source factories and the listener are created here; the ExoPlayer itself is
     * built later in prepareAsync.
     */
    public ExoMediaPlayer(Context context) {
        appContext = context.getApplicationContext();
        mediaDataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "exoplayer"));
        DefaultHttpDataSource.Factory defaultHttpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(context,"exoplayer"))
                .setConnectTimeoutMs(8000)
                .setReadTimeoutMs(8000)
                .setAllowCrossProtocolRedirects(true);
        // The HTTP factory is passed as the base, so http and https URIs get the 8 s connect and
        // read timeouts and cross-protocol redirects set above.
        httpDataSourceFactory = new DefaultDataSourceFactory(context, null, defaultHttpDataSourceFactory);
        eventListener = new PlayerEventListener();
    }

    /**
     * Any type other than C.CONTENT_TYPE_OTHER (progressive files) throws IllegalStateException to
     * the caller of setDataSource.
     */
    private MediaSource createMediaSource(Uri uri) {
        // Inferred from the URI, e.g. a path ending in .mp4 gives CONTENT_TYPE_OTHER, while one
        // ending in .m3u8 gives HLS and reaches the throw below.
        int type = Util.inferContentType(uri);
        // Only progressive sources (neither DASH, SmoothStreaming, HLS nor RTSP) are supported.
        switch (type) {
            case C.CONTENT_TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(httpDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            default: {
                // Propagates out of setDataSource after dataSource has already been updated, so
                // mediaSource keeps its previous value.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (sh == null) {
            setSurface(null);
        } else {
            setSurface(sh.getSurface());
        }
    }

    /**
     * Remembered so that prepareAsync and clearSurface can reattach it to a player that is created
     * or re-prepared later.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        if (player != null) {
            // Detaches the previously stored view before attaching the new one; the field is
            // overwritten only afterwards, so the old reference is still available here.
            player.clearVideoSurfaceView(this.surfaceView);
            player.setVideoSurfaceView(surfaceView);
            Log.d("Jorin","exoplayer surface setSurfaceView " + surfaceView);
        }
        this.surfaceView = surfaceView;
    }

    public void setTextureView(TextureView textureView) {
        if (player != null) {
            // Same order as setSurfaceView: clear the old texture view, attach the new one, then
            // store it.
            player.clearVideoTextureView(this.textureView);
            player.setVideoTextureView(textureView);
            Log.d("Jorin","exoplayer surface setTextureView " + textureView);
        }
        this.textureView = textureView;
    }

    @Override
    public void setDataSource(Context appContext, Uri uri) {
        // Stored before the source is built, so getDataSource returns this URI even if
        // createMediaSource throws.
        dataSource = uri.toString();
        mediaSource = createMediaSource(uri);
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            // REPEAT_MODE_ONE repeats the current item; without a player, only the flag is kept
            // for prepareAsync to read.
            player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        }
    }

    /**
     * Does not detach anything: it reattaches the stored outputs and re-prepares with the current
     * source, keeping the player's current playWhenReady; before prepareAsync it does nothing.
     */
    @Override
    public void clearSurface() {
        if (player != null) {
            if (surface != null) {
                player.setVideoSurface(surface);
            }
            if (textureView != null) {
                setTextureView(textureView);
            }
            if (surfaceView != null) {
                setSurfaceView(surfaceView);
            }
            // The looping flag is read here too; on an existing player setLooping also sets the
            // repeat mode at once.
            if (looping) {
                LoopingMediaSource l = new LoopingMediaSource(mediaSource);
                player.setMediaSource(l);
            } else {
                player.setMediaSource(mediaSource);
            }
            player.prepare();
            // Makes the listener report prepared again once the reloaded source is ready.
            pendingFirstFrame = true;
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 before prepareAsync and after release.
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public long getDuration() {
        // While the duration is unknown, ExoPlayer returns C.TIME_UNSET, which is passed through
        // unchanged.
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public int getVideoHeight() {
        // Already divided by the pixel aspect ratio in onVideoSizeChanged, so it can differ from
        // the height sent to notifyVideoSizeChanged.
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        // Only states 2 and 3 can yield true, and then only if playWhenReady is true. Every
        // other value, including unknown ones, yields false.
        int state = player.getPlaybackState();
        Log.d("Jorin","exoplayer isPlaying state:" + state);
        switch (state) {
            case 2: // buffering
            case 3: // ready
                // Example: state 2 while paused gives false; state 2 after start gives true.
                if (player.getPlayWhenReady()) {
                    return true;
                } else {
                    return false;
                }
            case 4: // ended
            case 1: // idle
            default:
                return false;
        }
    }

    @Override
    public void seekTo(long msec) {
        if (player == null) {
            return;
        }
        player.seekTo(msec);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null) {
            // ExoPlayer has a single volume for both channels, so only leftVolume is applied.
            player.setVolume(leftVolume);
        }
    }

    @Override
    public void prepareAsync() {
        super.prepareAsync();
        // The player is built on the first call and reused by later calls until release sets it
        // back to null.
        if (player == null) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelectorParameters = new DefaultTrackSelector.Parameters.Builder(appContext).build();
            trackSelector = new DefaultTrackSelector(appContext, trackSelectionFactory);
            trackSelector.setParameters(trackSelectorParameters);

            // Every instance in the process shares the one bandwidth meter.
            player = new ExoPlayer.Builder(appContext)
                    .setTrackSelector(trackSelector)
                    .setBandwidthMeter(DefaultBandwidthMeter.getSingletonInstance(appContext))
                    .build();
            player.addListener(eventListener);
            player.addAnalyticsListener(new EventLogger());
        }
        // Outputs recorded before the player existed are attached here; the view setters first
        // clear the same stored view, then reattach it.
        if (surface != null) {
            player.setVideoSurface(surface);
        }
        if (textureView != null) {
            setTextureView(textureView);
        }
        if (surfaceView != null) {
            setSurfaceView(surfaceView);
        }
        // On a newly built player, setLooping has never set a repeat mode, so an earlier looping
        // request takes effect only through this wrapper.
        if (looping) {
            LoopingMediaSource l = new LoopingMediaSource(mediaSource);
            player.setMediaSource(l);
        } else {
            player.setMediaSource(mediaSource);
        }
        player.prepare();
        // Prepared paused; start sets playWhenReady to true, and the listener's ready branch
        // reports prepared once loading finishes.
        player.setPlayWhenReady(false);
        pendingFirstFrame = true;

    }

    @Override
    public void pause() {
        if (player == null) {
            return;
        }
        player.setPlayWhenReady(false);
    }

    @Override
    public void release() {
        // reset runs first to clear the stored surface, data source and sizes; the listener is
        // removed before the player is released, so no callbacks reach this object afterwards.
        super.release();
        reset();
        if (player != null) {
            player.removeListener(eventListener);
            player.release();
            eventListener = null;
            player = null;
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Only local fields are cleared; the ExoPlayer, its media source, the stored views and the
        // looping flag are left as they are.
        pendingFirstFrame = true;
        surface = null;
        dataSource = null;
        videoWidth = videoHeight = 0;
    }

    @Override
    public void start() {
        if (player == null) {
            return;
        }
        // If the player is not yet ready, playback begins once it reaches the ready state.
        player.setPlayWhenReady(true);
    }

    @Override
    public void stop() {
        if (player == null) {
            return;
        }
        // ExoPlayer.stop moves the player to idle; the listener sees state 1 there and sets
        // pendingFirstFrame.
        player.stop();
    }

    private class PlayerEventListener implements Player.Listener {
        /**
         * Records that 701 was sent, so one 702 follows when the player leaves buffering for ready
         * or ended.
         */
        private boolean buffering = false;

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            Log.d("Jorin", "player state exo :" + state);
            // Example: states 2 then 3 send 701, then 702 before the ready branch runs; 2 then 1
            // sends no 702 and leaves buffering set until a later 3 or 4.
            if (buffering && (state == 4 || state == 3)) {
                if (player != null) {
                    notifyInfo(702, player.getBufferedPercentage());
                }
                buffering = false;
            }
            switch (state) {
                case 2: // buffering
                    Log.d("Jorin","exoplayer state buffering");
                    if (player != null) {
                        notifyInfo(701, player.getBufferedPercentage());
                    }
                    buffering = true;
                    break;
                case 4: // ended
                    Log.d("Jorin","exoplayer state ended");
                    notifyCompletion();
                    break;
                case 1: // idle
                    pendingFirstFrame = true;
                    Log.d("Jorin","exoplayer state idle");
                    break;
                case 3: // ready
                    Log.d("Jorin","exoplayer state ready " + playWhenReady);
                    // Only the first ready state after a prepare notifies; ready states after
                    // seeks or rebuffering do not.
                    if (pendingFirstFrame) {
                        notifyPrepared();
                        pendingFirstFrame = false;
                        Log.d("Jorin", "player state first exo frame");
                    }
                    break;
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // The player reports ExoPlaybackException. Reported as what=1, with its type as extra.
            ExoPlaybackException e = (ExoPlaybackException) error;
            reportError(e);
            ExoMediaPlayer.this.notifyError(1, e.type);
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            // Only jumps caused by a seek count; automatic transitions, such as wrapping to the
            // next item, do not report seek complete.
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                Log.d("Jorin","player state onSeekProcessed");
                notifySeekComplete();
            }
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            Log.e("zdzd", "onSurfaceSizeChanged: " + width + "," + height);
            // Forwards the rendering surface's pixel size through notifyProgress.
            notifyProgress(width, height);
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            int width = videoSize.width;
            int height = videoSize.height;
            int unappliedRotationDegrees = videoSize.unappliedRotationDegrees;
            float pixelWidthHeightRatio = videoSize.pixelWidthHeightRatio;
            Log.d("Jorin","player state onVideoSizeChanged frame"+width+" "+height);
            videoWidth = width;
            // Example: 720×1280 with pixelWidthHeightRatio 1.0 stores 1280, and with 2.0 stores
            // 640; the notification below gets the raw size and a 1:1 ratio.
            videoHeight = (int) (height / pixelWidthHeightRatio);
            notifyVideoSizeChanged(width, height, 1, 1);
            if (unappliedRotationDegrees > 0) {
                // A rotation the renderer did not apply is reported as info 10001, with the
                // degrees as the extra.
                notifyInfo(10001, unappliedRotationDegrees);
            }
        }

        /**
         * Prepared is reported from the ready branch of onPlayerStateChanged rather than here.
         */
        @Override
        public void onRenderedFirstFrame() {
        }
    }
}
