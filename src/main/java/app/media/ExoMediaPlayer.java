package app.media;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.e0_2;
import com.google.android.exoplayer2.source.j_2;
import com.google.android.exoplayer2.source.l_2;
import com.google.android.exoplayer2.source.n_2;
import com.google.android.exoplayer2.y_2;

import s8.d0_2;

/**
 * Adapts the player to this class's callbacks. The player is built lazily by prepareAsync. Surface
 * and view targets are stored, so they can be set before it exists and are re-applied when it is
 * prepared.
 */
public class ExoMediaPlayer extends PlaybackTracker {

    /**
     * Static, so every instance in the process shares the one bandwidth meter handed to its track
     * selection factory.
     */
    private static final r8.h_2 bandwidthMeter = new r8.h_2();

    private final com.google.android.exoplayer2.upstream.a_2.a_3 mediaDataSourceFactory;
    private final com.google.android.exoplayer2.upstream.a_2.a_3 httpDataSourceFactory;
    private Context appContext;
    private y_2 player;
    private com.google.android.exoplayer2.trackselection.c_2.d_2 trackSelectorParameters;
    private com.google.android.exoplayer2.trackselection.c_2 trackSelector;
    private Surface surface;
    private TextureView textureView;
    private SurfaceView surfaceView;
    private n_2 mediaSource;
    private boolean looping = false;

    private boolean pendingFirstFrame;
    private String dataSource;

    private int videoWidth;
    private int videoHeight;

    private PlayerEventListener eventListener;

    public ExoMediaPlayer(Context context) {
        appContext = context.getApplicationContext();
        mediaDataSourceFactory = new com.google.android.exoplayer2.upstream.c_2(context, d0_2.G(context, "exoplayer"));
        com.google.android.exoplayer2.upstream.e_2 defaultHttpDataSourceFactory = new com.google.android.exoplayer2.upstream.e_2(d0_2.G(context,"exoplayer"),
                null, 8000,
                8000, true);
        httpDataSourceFactory = new com.google.android.exoplayer2.upstream.c_2(context, null, defaultHttpDataSourceFactory);
        eventListener = new PlayerEventListener();
    }

    /**
     * Any type other than 3 throws IllegalStateException to the caller of setDataSource.
     */
    private n_2 createMediaSource(Uri uri) {
        int type = d0_2.I(uri);
        // Only content type 3 is supported.
        switch (type) {
            case 3:
                return new j_2.b_2(httpDataSourceFactory).a(uri);
            default: {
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
     * Kept even while no player exists, so prepareAsync and clearSurface can apply it later.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.X(surface);
        }
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        if (player != null) {
            // The field still holds the previous view here, so the field assignment below must
            // stay after these calls. When re-applied with the same view, old and new are the same
            // object.
            player.I(this.surfaceView);
            player.a0(surfaceView);
            Log.d("Jorin","exoplayer surface setSurfaceView " + surfaceView);
        }
        this.surfaceView = surfaceView;
    }

    public void setTextureView(TextureView textureView) {
        if (player != null) {
            player.J(this.textureView);
            player.b0(textureView);
            Log.d("Jorin","exoplayer surface setTextureView " + textureView);
        }
        this.textureView = textureView;
    }

    @Override
    public void setDataSource(Context appContext, Uri uri) {
        // dataSource is assigned before the source is built, so an unsupported type leaves
        // dataSource updated but mediaSource unchanged.
        dataSource = uri.toString();
        mediaSource = createMediaSource(uri);
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void clearSurface() {
        if (player != null) {
            if (surface != null) {
                player.X(surface);
            }
            if (textureView != null) {
                setTextureView(textureView);
            }
            if (surfaceView != null) {
                setSurfaceView(surfaceView);
            }
            // The looping flag is read here, so a setLooping change takes effect only at the next
            // clearSurface or prepareAsync.
            if (looping) {
                l_2 l = new l_2(mediaSource);
                player.O(l);
            } else {
                player.O(mediaSource);
            }
            pendingFirstFrame = true;
        }
    }

    @Override
    public long getCurrentPosition() {
        // 0 before prepareAsync and after release.
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public int getVideoHeight() {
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
        // Only states 2 and 3 can yield true, and then only if the player's L() is true. Every
        // other value, including unknown ones, yields false.
        int state = player.M();
        Log.d("Jorin","exoplayer isPlaying state:" + state);
        switch (state) {
            case 2: // buffering
            case 3: // ready
                if (player.L()) {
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
        player.k(msec);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null) {
            // Only leftVolume is passed on; rightVolume is ignored.
            player.c0(leftVolume);
        }
    }

    @Override
    public void prepareAsync() {
        super.prepareAsync();
        if (player == null) {
            com.google.android.exoplayer2.trackselection.a_2.a_3 trackSelectionFactory = new com.google.android.exoplayer2.trackselection.a_2.a_3(bandwidthMeter);
            trackSelectorParameters = new com.google.android.exoplayer2.trackselection.c_2.e_2().build();
            trackSelector = new com.google.android.exoplayer2.trackselection.c_2(trackSelectionFactory);
            trackSelector.I(trackSelectorParameters);

            player = com.google.android.exoplayer2.g_2.g(appContext, trackSelector);
            player.E(eventListener);
            player.G(eventListener);
            player.D(new s8.h_2(trackSelector));
        }
        if (surface != null) {
            player.X(surface);
        }
        if (textureView != null) {
            setTextureView(textureView);
        }
        if (surfaceView != null) {
            setSurfaceView(surfaceView);
        }
        if (looping) {
            l_2 l = new l_2(mediaSource);
            player.O(l);
        } else {
            player.O(mediaSource);
        }
        player.W(false);
        // Re-armed so the first ready state after this call triggers notifyPrepared.
        pendingFirstFrame = true;

    }

    @Override
    public void pause() {
        if (player == null) {
            return;
        }
        player.W(false);
    }

    @Override
    public void release() {
        super.release();
        // Runs reset before the player reference is dropped. eventListener is set to null below,
        // so the instance has no listener afterwards.
        reset();
        if (player != null) {
            player.Q();
            player.R(eventListener);
            player.T(eventListener);
            eventListener = null;
            player = null;
        }
    }

    @Override
    public void reset() {
        super.reset();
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
        player.W(true);
    }

    @Override
    public void stop() {
        if (player == null) {
            return;
        }
        player.Q();
    }

    /**
     * Turns player state changes into callbacks. Entering state 2 reports 701; the next state 3 or
     * 4 reports 702 once.
     */
    private class PlayerEventListener extends Player.b_2 implements com.google.android.exoplayer2.video.g_2 {
        private boolean buffering = false;

        @Override
        public void o(e0_2 trackGroups, com.google.android.exoplayer2.trackselection.g_2 trackSelections) {
        }

        @Override
        public void A(boolean playWhenReady, int state) {
            Log.d("Jorin", "player state exo :" + state);
            // Runs before the switch, so the end-of-buffering notice precedes a prepared or
            // completion notice from the same callback.
            if (buffering && (state == 4 || state == 3)) {
                if (player != null) {
                    notifyInfo(702, player.i());
                }
                buffering = false;
            }
            switch (state) {
                case 2: // buffering
                    Log.d("Jorin","exoplayer state buffering");
                    if (player != null) {
                        notifyInfo(701, player.i());
                    }
                    buffering = true;
                    break;
                case 4: // ended
                    Log.d("Jorin","exoplayer state ended");
                    notifyCompletion();
                    break;
                case 1: // idle
                    // Idle re-arms the flag, so the next ready state is reported as prepared
                    // again.
                    pendingFirstFrame = true;
                    Log.d("Jorin","exoplayer state idle");
                    break;
                case 3: // ready
                    Log.d("Jorin","exoplayer state ready " + playWhenReady);
                    // notifyPrepared fires once per arming, not on every ready state.
                    if (pendingFirstFrame) {
                        notifyPrepared();
                        pendingFirstFrame = false;
                        Log.d("Jorin", "player state first exo frame");
                    }
                    break;
            }
        }

        @Override
        public void t(ExoPlaybackException e) {
            // Reported as what=1, with the exception's a field as extra.
            ExoMediaPlayer.this.notifyError(1, e.a);
            reportError(e);
        }

        @Override
        public void s(int reason) {
        }

        @Override
        public void onSeekProcessed() {
            Log.d("Jorin","player state onSeekProcessed");
            notifySeekComplete();
        }

        @Override
        public void p(int width, int height) {
            Log.e("zdzd", "onSurfaceSizeChanged: " + width + "," + height);
            // Surface size changes are forwarded through notifyProgress.
            notifyProgress(width, height);
        }

        @Override
        public void c(int width, int height, int unappliedRotationDegrees,
                                       float pixelWidthHeightRatio) {
            Log.d("Jorin","player state onVideoSizeChanged frame"+width+" "+height);
            videoWidth = width;
            // The stored height is scaled by the pixel ratio, e.g. 1080 / 1.5 = 720. Listeners
            // still receive the raw width and height with a 1:1 sample ratio.
            videoHeight = (int) (height / pixelWidthHeightRatio);
            notifyVideoSizeChanged(width, height, 1, 1);
            // 10001 is sent only for a positive rotation.
            if (unappliedRotationDegrees > 0) {
                notifyInfo(10001, unappliedRotationDegrees);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
        }
    }
}
