/*
 * Adapts android.media.MediaPlayer to PlayerInterface. Each call is forwarded to one MediaPlayer
 * created in the constructor, and one inner listener receives all MediaPlayer callbacks and relays
 * them through the notify methods inherited from AbstractMediaPlayer. A lock and a released flag
 * keep setDisplay from reaching the MediaPlayer after release. Position, duration and playing
 * checks catch IllegalStateException, log it and return 0 or false instead of throwing. reset and
 * release both clear the caller's listeners and then register the inner listener again.
 */
package app.media;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;

import com.obvalia.account.ErrorLogger;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class AndroidMediaPlayer extends AbstractMediaPlayer {
    private final MediaPlayer mediaPlayer;
    /**
     * This one object is registered for every MediaPlayer callback type by attachListeners.
     */
    private final WeakPlayerListener listener;
    private final Object lock = new Object();
    private MediaDataSource dataSource;
    /**
     * It is written under the lock in release and read under the same lock in setDisplay; nothing
     * here sets it back to false.
     */
    private boolean released;

    public AndroidMediaPlayer() {
        synchronized(this.lock) {
            this.mediaPlayer = new MediaPlayer();
        }

        this.mediaPlayer.setAudioStreamType(3);
        this.listener = new WeakPlayerListener(this);
        this.attachListeners();
    }

    private void closeDataSource() {
        if (this.dataSource != null) {
            try {
                this.dataSource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            this.dataSource = null;
        }

    }

    /**
     * Gives the single inner listener to every MediaPlayer callback setter; it is called from the
     * constructor and again after reset and release.
     */
    private void attachListeners() {
        this.mediaPlayer.setOnPreparedListener(this.listener);
        this.mediaPlayer.setOnBufferingUpdateListener(this.listener);
        this.mediaPlayer.setOnCompletionListener(this.listener);
        this.mediaPlayer.setOnSeekCompleteListener(this.listener);
        this.mediaPlayer.setOnVideoSizeChangedListener(this.listener);
        this.mediaPlayer.setOnErrorListener(this.listener);
        this.mediaPlayer.setOnInfoListener(this.listener);
        this.mediaPlayer.setOnTimedTextListener(this.listener);
    }

    public void clearSurface() {
    }

    public long getCurrentPosition() {
        try {
            // An IllegalStateException is logged and reported as 0, so callers cannot tell a
            // failure from position zero.
            return this.mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            ErrorLogger.log(e);
            return 0L;
        }
    }

    public long getDuration() {
        try {
            return this.mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            ErrorLogger.log(e);
            return 0L;
        }
    }

    public String getDataSource() {
        return null;
    }

    public int getVideoHeight() {
        return this.mediaPlayer.getVideoHeight();
    }

    public int getVideoWidth() {
        return this.mediaPlayer.getVideoWidth();
    }

    public boolean isPlaying() {
        try {
            // A player in an illegal state reports that it is not playing instead of throwing.
            return this.mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    public void seekTo(long position) {
        // From API 26 the long position is passed with SEEK_CLOSEST, so the seek lands on the
        // requested time rather than a nearby sync frame. Older versions take an int, so a
        // position past Integer.MAX_VALUE wraps when cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
        } else {
            this.mediaPlayer.seekTo((int)position);
        }

    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        this.mediaPlayer.setDataSource(context, uri);
    }

    public void setDisplay(SurfaceHolder holder) {
        synchronized(this.lock) {
            // Holding the lock means release cannot run between this check and the call, so a
            // released MediaPlayer is never given a display.
            if (!this.released) {
                this.mediaPlayer.setDisplay(holder);
            }

        }
    }

    public void setLooping(boolean looping) {
        this.mediaPlayer.setLooping(looping);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    public void prepareAsync() {
        this.mediaPlayer.prepareAsync();
    }

    public void pause() {
        this.mediaPlayer.pause();
    }

    public void release() {
        // The flag is set and the player released under one lock, so a concurrent setDisplay
        // either finishes first or sees released as true.
        synchronized(this.lock) {
            this.released = true;
            this.mediaPlayer.release();
        }
        this.closeDataSource();
        this.clearListeners();
        this.attachListeners();
    }

    public void reset() {
        // An IllegalStateException from reset is only logged, so the cleanup below still runs even
        // when the reset fails.
        try {
            this.mediaPlayer.reset();
        } catch (IllegalStateException e) {
            ErrorLogger.log(e);
        }

        this.closeDataSource();
        this.clearListeners();
        this.attachListeners();
    }

    public void start() {
        this.mediaPlayer.start();
    }

    public void stop() {
        this.mediaPlayer.stop();
    }

    /**
     * One instance implements every MediaPlayer listener interface. Each callback reads the owner
     * reference and forwards only while that reference still returns a player.
     */
    private class WeakPlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnTimedTextListener {
        public final WeakReference owner;

        public WeakPlayerListener(AndroidMediaPlayer player) {
            this.owner = new WeakReference(player);
        }

        public void onBufferingUpdate(MediaPlayer player, int percent) {
            AndroidMediaPlayer owner = (AndroidMediaPlayer)this.owner.get();
            if (owner != null) {
                AndroidMediaPlayer.this.notifyBufferingUpdate(percent);
            }
        }

        public void onCompletion(MediaPlayer player) {
            AndroidMediaPlayer owner = (AndroidMediaPlayer)this.owner.get();
            if (owner != null) {
                AndroidMediaPlayer.this.notifyCompletion();
            }
        }

        public boolean onError(MediaPlayer player, int what, int extra) {
            AndroidMediaPlayer owner = (AndroidMediaPlayer)this.owner.get();
            // Returns false, so MediaPlayer treats the error as unhandled, when the owner is gone
            // or no error listener is set.
            return owner != null && AndroidMediaPlayer.this.notifyError(what, extra);
        }

        public boolean onInfo(MediaPlayer player, int what, int extra) {
            AndroidMediaPlayer owner = (AndroidMediaPlayer)this.owner.get();
            return owner != null && AndroidMediaPlayer.this.notifyInfo(what, extra);
        }

        public void onPrepared(MediaPlayer player) {
            AndroidMediaPlayer owner = (AndroidMediaPlayer)this.owner.get();
            if (owner != null) {
                AndroidMediaPlayer.this.notifyPrepared();
            }
        }

        public void onSeekComplete(MediaPlayer player) {
            AndroidMediaPlayer owner = (AndroidMediaPlayer)this.owner.get();
            if (owner != null) {
                AndroidMediaPlayer.this.notifySeekComplete();
            }

        }

        public void onTimedText(MediaPlayer player, TimedText text) {
            AndroidMediaPlayer owner = (AndroidMediaPlayer)this.owner.get();
            if (owner != null) {
                // A null TimedText becomes a null label; otherwise its bounds and text are copied
                // into a RegionLabel.
                RegionLabel label = text != null ? new RegionLabel(text.getBounds(), text.getText()) : null;
                AndroidMediaPlayer.this.notifyTimedText(label);
            }

        }

        public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
            AndroidMediaPlayer owner = (AndroidMediaPlayer)this.owner.get();
            if (owner != null) {
                // MediaPlayer reports only width and height here, so 1 and 1 are passed as the
                // aspect ratio terms, treating pixels as square.
                AndroidMediaPlayer.this.notifyVideoSizeChanged(width, height, 1, 1);
            }
        }
    }
}
