/*
 * Wraps a VideoPlayer to play audio from a URL, rewritten to https, with an optional loop limit,
 * and reports each status change to a listener. The player is created and wired on the first start
 * and released on stop, on error or after the final completion, so a later start builds a new one.
 */
package cn.cydevex.web;

import android.content.Context;
import android.net.Uri;

import cn.cydevex.util.VideoPlayer;

public class WebVoicePlayer {

    private VideoPlayer player;
    private WebBridge.VoiceStatusListener statusListener;
    private VoicePlayerStatus status;
    private boolean finished = false;
    private boolean failed = false;
    /**
     * Counts completed plays in the current start call.
     */
    private int loopCount = 0;

    public boolean isFinished() {
        return finished;
    }

    public boolean isFailed() {
        return failed;
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
        setStatus(VoicePlayerStatus.kPause);
    }

    public void start(final Context context, final String url, final int loopMax) {
        final String httpsUrl = VoicePlayer.toHttpsUrl(url);
        if (player == null) {
            player = new VideoPlayer();
            player.setDataSource(context.getApplicationContext(), Uri.parse(httpsUrl));
            player.setPreparedListener(new VideoPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(VideoPlayer player) {
                    // Moves to playing only if still preparing, so a pause or stop issued before
                    // preparation finishes is not overridden.
                    if (status == VoicePlayerStatus.kPreparing) {
                        setStatus(VoicePlayerStatus.kPlaying);
                    }
                }
            });
            player.setOnCompletionListener(new VideoPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(VideoPlayer mediaPlayer) {
                    // With loopMax above zero, the media plays loopMax times in total: loopMax 3
                    // restarts after the first and second completions and stops after the third.
                    // Zero or negative plays once.
                    if (loopMax > 0) {
                        loopCount += 1;
                        if (loopCount < loopMax) {
                            player.stop();
                            player.reset();
                            player.setDataSource(context, Uri.parse(httpsUrl));
                            player.start();
                        } else {
                            finished = true;
                            stop();
                        }
                    } else {
                        finished = true;
                        stop();
                    }
                }
            });
            player.setErrorListener(new VideoPlayer.OnErrorListener() {
                @Override
                public boolean onError(VideoPlayer player, int what, int extra) {
                    failed = true;
                    stop();
                    return true;
                }
            });
        }
        // A loopMax of -1 plays muted, and since it is not positive, only once.
        if (loopMax == -1) {
            player.setMuted(true);
        } else {
            player.setMuted(false);
        }
        player.start();
        loopCount = 0;
        // The status goes to preparing on every start, even when the player already existed.
        setStatus(VoicePlayerStatus.kPreparing);
    }

    public void setStatusListener(WebBridge.VoiceStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void resume() {
        if (player != null) {
            player.start();
        }
        setStatus(VoicePlayerStatus.kPlaying);
    }

    /**
     * Notifies the listener before storing the new status, and clears finished and failed on every
     * change, including the idle status set by stop.
     */
    private void setStatus(VoicePlayerStatus status) {
        if (statusListener != null) {
            statusListener.onStatusChanged(status);
        }
        finished = false;
        failed = false;
        this.status = status;
    }

    public VoicePlayerStatus getStatus() {
        return status;
    }

    public void stop() {
        if (player != null) {
            player.release();
            // Dropping the reference makes the next start create and configure a fresh player.
            player = null;
        }
        setStatus(VoicePlayerStatus.kIdle);
    }
}
