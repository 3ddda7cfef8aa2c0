/*
 * Wraps one AbstractMediaPlayer, built lazily in setDataSource as ExoMediaPlayer or
 * AndroidMediaPlayer depending on the static useAltPlayer switch, and forwards its callbacks to
 * this class's listener interfaces. start, pause and seekTo only record bits in pendingFlags and
 * post a message to a main-looper handler, which applies them in the order seek, start, pause. The
 * prepared field is set when setDataSource hands over the source and is cleared in the underlying
 * onPrepared callback. While it is set, the handler leaves the bits queued, and onPrepared posts a
 * fresh check so they run. release and reset drop all queued bits.
 */
package cn.cydevex.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvalia.log.ReportCache;

import app.util.Logger2;
import app.media.AbstractMediaPlayer;
import app.media.AndroidMediaPlayer;
import app.media.ExoMediaPlayer;
import app.media.PlayerInterface;

import java.util.Locale;

public class VideoPlayer {
    private AbstractMediaPlayer player;
    private OnErrorListener errorListener;
    private OnPreparedListener preparedListener;
    /**
     * Bit set of PENDING_FLAG_* commands waiting for the handler; public calls write it and
     * handleMessage clears it bit by bit.
     */
    private volatile int pendingFlags;
    /**
     * True from a successful setDataSource until the player's onPrepared fires; isPrepared returns
     * this value as it is.
     */
    private volatile boolean prepared;
    private Uri uri;
    private int seekPosition;
    /**
     * Static, so it applies to every instance, and it is read only when setDataSource creates the
     * player.
     */
    private static boolean useAltPlayer = true;
    /**
     * Bound to the main looper, so queued commands reach the player on the main thread whichever
     * thread called start, pause or seekTo.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (prepared) {
                return;
            }

            // Seek is applied first so that a start queued with it plays from the requested
            // position.
            if ((pendingFlags & VideoPlayer.PENDING_FLAG_SEEK) != 0) {
                pendingFlags &= ~PENDING_FLAG_SEEK;
                player.seekTo(seekPosition);
                doSeek();
            }

            if ((pendingFlags & VideoPlayer.PENDING_FLAG_START) != 0) {
                pendingFlags &= ~PENDING_FLAG_START;
                doStart();
            }

            if ((pendingFlags & VideoPlayer.PENDING_FLAG_PAUSE) != 0) {
                pendingFlags &= ~PENDING_FLAG_PAUSE;
                doPause();
            }
        }
    };

    /**
     * 设置是否使用新播放器， 默认使用新播放器，
     * 切勿在初始化VideoPlayer后调用该接口，务必要在VideoPlayer::setDataSource方法之前调用
     *
     * @param useAltPlayer true 使用新播放器，false使用原生播放器
     */
    public static void setUseAltPlayer(boolean useAltPlayer) {
        VideoPlayer.useAltPlayer = useAltPlayer;
    }

    /**
     * player only exists after setDataSource, so this must be called after it.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.player.setOnCompletionListener(new PlayerInterface.OnCompletionListener() {
            @Override
            public void onCompletion(PlayerInterface mp) {
                if (null != listener) {
                    listener.onCompletion(VideoPlayer.this);
                }
            }
        });
    }

    public void setErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setPreparedListener(OnPreparedListener onPreparedListener) {
        this.preparedListener = onPreparedListener;
    }

    public void start() {
        pendingFlags |= VideoPlayer.PENDING_FLAG_START;
        // A later start cancels a pause that is still queued, so only the last of the two takes
        // effect.
        pendingFlags &= ~VideoPlayer.PENDING_FLAG_PAUSE;
        postStateCheck();
    }

    public void stop() {
        player.stop();
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    public String getUrl() {
        return (uri == null) ? "" : uri.toString();
    }

    public int getDuration() {
        return (int) player.getDuration();
    }

    /**
     * Returns false if building the player or setting the source throws; prepared then stays
     * unchanged and preparation is not started.
     */
    public boolean setDataSource(Context context, Uri uri) {
        try {
            this.uri = uri;
            if (null != this.uri
                    && this.uri.toString().startsWith("http://")) {
                ReportCache.logBusiness("overseas_change_https",
                        String.format(Locale.CHINA, "url: %s", this.uri.toString()));
                this.uri = Uri.parse(this.uri.toString().replaceFirst("http://", "https://"));
            }
            // The player is created once and reused on later calls, so changing useAltPlayer
            // afterwards has no effect on this instance.
            if (null == player) {
                if (useAltPlayer) {
                    ExoMediaPlayer altPlayer = new ExoMediaPlayer(context);
                    player = altPlayer;
                    altPlayer.setVideo(false);
                } else {
                    player = new AndroidMediaPlayer();
                }
            }
            player.setDataSource(context.getApplicationContext(), this.uri);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Set before prepareAsync so that commands issued during preparation stay queued;
        // listeners are bound before preparation starts so onPrepared is not missed.
        prepared = true;
        bindPlayerListeners();
        prepareAsync();
        return true;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void pause() {
        // If a start is still queued, pause withdraws it instead of queueing a pause; e.g. start()
        // then pause() before the handler runs leaves pendingFlags at 0, so the handler does
        // nothing.
        if ((pendingFlags & VideoPlayer.PENDING_FLAG_START) == 0) {
            pendingFlags |= VideoPlayer.PENDING_FLAG_PAUSE;
        } else {
            pendingFlags &= ~VideoPlayer.PENDING_FLAG_START;
        }
        postStateCheck();
    }

    /**
     * Clearing prepared and pendingFlags drops commands that never ran, and the listeners are
     * dropped too.
     */
    public void release() {
        prepared = false;
        pendingFlags = 0;
        preparedListener = null;
        errorListener = null;
        long time = System.currentTimeMillis();
        player.release();
        Logger2.info("cost time: " + (System.currentTimeMillis() - time));
    }

    /**
     * Unlike release, this keeps the listeners, so setDataSource can be called again on the same
     * player.
     */
    public void reset() {
        prepared = false;
        pendingFlags = 0;
        long time = System.currentTimeMillis();
        player.reset();
        Logger2.info("cost time: " + (System.currentTimeMillis() - time));
    }

    public void seekTo(int ms) {
        this.seekPosition = ms;
        pendingFlags |= VideoPlayer.PENDING_FLAG_SEEK;
        postStateCheck();
    }

    public void setMuted(boolean muted) {
        player.setLooping(muted);
    }

    private void doPause() {
        long time = System.currentTimeMillis();
        player.pause();
        Logger2.info("cost time: " + (System.currentTimeMillis() - time));
    }

    private void doSeek() {
        long time = System.currentTimeMillis();
        player.seekTo(this.seekPosition);
        Logger2.info("seekto ms: " + this.seekPosition + ", cost time: " + (System.currentTimeMillis() - time));
    }

    private void doStart() {
        long time = System.currentTimeMillis();
        player.start();
        Logger2.info("cost time: " + (System.currentTimeMillis() - time));
    }

    private void prepareAsync() {
        Logger2.info("prepareAsync start");
        try {
            player.prepareAsync();
        } catch (IllegalStateException ie) {
            ie.printStackTrace();
            if (errorListener != null) {
                errorListener.onError(this, -1, -1);
            }
        }
    }

    private void postStateCheck() {
        handler.sendEmptyMessage(0);
    }

    private void bindPlayerListeners() {
        player.setOnPreparedListener(new PlayerInterface.OnPreparedListener() {
            @Override
            public void onPrepared(PlayerInterface mp) {
                Logger2.info("onPrepared");
                // Clearing the flag and posting a check lets the handler run any seek, start or
                // pause queued during preparation.
                prepared = false;
                postStateCheck();
                if (preparedListener != null) {
                    preparedListener.onPrepared(VideoPlayer.this);
                }
            }
        });
        player.setOnErrorListener(new PlayerInterface.OnErrorListener() {
            @Override
            public boolean onError(PlayerInterface mp, int what, int extra) {
                Logger2.info("what: " + what + ", extra: " + extra);
                if (null != errorListener) {
                    return errorListener.onError(VideoPlayer.this, what, extra);
                }
                // Returns false, meaning unhandled, when no error listener is set.
                return false;
            }
        });
    }

    /**
     * The values 1, 2 and 4 are distinct bits, so all three commands can be pending at once in
     * pendingFlags.
     */
    private static final int PENDING_FLAG_START = 1;

    private static final int PENDING_FLAG_PAUSE = 2;

    private static final int PENDING_FLAG_SEEK = 4;

    public interface OnPreparedListener {
        void onPrepared(VideoPlayer player);
    }

    public interface OnErrorListener {

        /**
         * Called to indicate an error
         *
         * @param player the player that encounters the error
         * @param what   the type of error that has occurred
         * @param extra  an extra code, specific to the error
         * @return True if the method handled the error, false if it didn't.
         */
        boolean onError(VideoPlayer player, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(VideoPlayer player);
    }
}
