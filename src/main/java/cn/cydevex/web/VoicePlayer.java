/*
 * Plays one audio url at a time through a VideoPlayer, mostly via the shared getInstance object.
 * It tracks a VoicePlayerStatus and reports changes both to registered VoiceStatusListeners and as
 * TypedValue2 events on EventBus. Listeners belong to one url: registering for, or playing, a
 * different url releases the current player. Broadcast control intents and audio focus changes
 * also pause or restart playback. Releasing always returns the status to kIdle and deletes the
 * current cache file.
 */
package cn.cydevex.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.util.AppContextHolder;
import app.util.FileUtils;
import app.util.Logger2;
import app.util.TypedValue2;

import cn.cydevex.gray.GrayFeatureChecker;
import cn.cydevex.util.DiskCacheManager;
import cn.cydevex.util.VideoPlayer;

import de.greenrobot.event.EventBus;

import proxy.UrlProxyHelper;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoicePlayer implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Posted inside TypedValue2 by setStatus.
     */
    public enum EventType {kStartPlay, kPause, kContinue, kStopPlay;}

    /**
     * Acts on the "voice_controller" extra, not on the action. "close" releases the player,
     * "pause" pauses, and "play" replays the current url with the last stored context. An empty or
     * unknown value is ignored.
     */
    class ControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String controller = intent.getStringExtra("voice_controller");
            if (!TextUtils.isEmpty(controller)) {
                switch (controller) {
                    case "close": {
                        releaseMediaPlayer();
                        return;
                    }
                    case "pause": {
                        pause();
                        return;
                    }
                    case "play": {
                        play(VoicePlayer.this.context, url);
                        return;
                    }
                    default: {

                    }
                }
            }
        }
    }

    private final ControlReceiver receiver = new ControlReceiver();
    /**
     * Copy-on-write lets setStatus iterate while listeners are added or removed.
     */
    private final CopyOnWriteArrayList<WebBridge.VoiceStatusListener> statusListeners =
            new CopyOnWriteArrayList<WebBridge.VoiceStatusListener>();
    private VideoPlayer mediaPlayer;
    private File cacheFile = null;
    private boolean completed = false;
    private boolean hasError = false;
    /**
     * Captured at each focus loss; decides whether a later gain restarts playback.
     */
    private VoicePlayerStatus statusBeforeFocusLoss;
    private VoicePlayerStatus status = VoicePlayerStatus.kIdle;
    private Context context;
    private String url = "";

    /**
     * Registers the control receiver as not exported and requests audio focus once, at
     * construction rather than on each play.
     */
    public VoicePlayer() {
        super();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.xckj.talk.ui.widget.voice.pause");
        filter.addAction("cn.xckj.talk.ui.widget.voice.play");
        filter.addAction("cn.xckj.talk.ui.widget.voice.close");

        AppContextHolder.registerReceiverCompat(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        AudioManager audioManager = (AudioManager) AppContextHolder.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private static VoicePlayer instance = null;
    private static final Object lock = new Object();

    /**
     * Creates the shared player lazily under the lock, so concurrent first calls build a single
     * instance.
     */
    public static VoicePlayer getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new VoicePlayer();
            }
        }
        return instance;
    }

    /**
     * Ends in kIdle, which posts kStopPlay when the status actually changes, and removes the
     * cached copy of the current url.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setStatus(VoicePlayerStatus.kIdle);

        if (cacheFile != null) {
            FileUtils.deleteRecursively(cacheFile);
        }
    }

    private static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String toHttpsUrl(String url) {
        return isHuawei() ? url != null ? url.replaceFirst("^http\\:\\/\\/", "https://") : "" : url;
    }

    /**
     * Does nothing if the status is unchanged. Otherwise listeners are told first; then kIdle,
     * kPause and kPlaying are posted as kStopPlay, kPause and kContinue, while kPreparing and
     * kComplete post nothing. Every real change clears completed and hasError.
     */
    private void setStatus(VoicePlayerStatus newStatus) {
        if ((newStatus.equals(status))) {
            return;
        }
        status = newStatus;
        for (WebBridge.VoiceStatusListener listener : statusListeners) {
            if (null != listener) {
                listener.onStatusChanged(newStatus);
            }
        }

        if (status == VoicePlayerStatus.kIdle) {
            EventBus.getDefault().post(new TypedValue2(EventType.kStopPlay));
        } else if (status == VoicePlayerStatus.kPause) {
            EventBus.getDefault().post(new TypedValue2(EventType.kPause));
        } else if (status == VoicePlayerStatus.kPlaying) {
            EventBus.getDefault().post(new TypedValue2(EventType.kContinue));
        }

        completed = false;

        hasError = false;
    }

    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();

            setStatus(VoicePlayerStatus.kPlaying);
        }
    }

    public VoicePlayerStatus getStatus() {
        return status;
    }

    public int getListenerCount() {
        return statusListeners.size();
    }

    /**
     * Removing the last listener releases the player, so playback runs only while someone listens.
     */
    public void unregisterListener(String tag, WebBridge.VoiceStatusListener listener) {
        if (statusListeners.contains(listener)) {
            statusListeners.remove(listener);
        }
        if (statusListeners.size() == 0) {
            releaseMediaPlayer();
        }
    }

    public void stop() {
        releaseMediaPlayer();
    }

    public int getPositionMillis() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getPositionSeconds() {
        // Integer division truncates: 2999 ms gives 2.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() / 1000 : 0;
    }

    public int getDurationMillis() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public int getDurationSeconds() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration() / 1000;
    }

    public String getUrl() {
        return TextUtils.isEmpty(this.url) ? "" : url;
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (statusBeforeFocusLoss == VoicePlayerStatus.kPlaying
                        || statusBeforeFocusLoss == VoicePlayerStatus.kPreparing) {
                    if (!TextUtils.isEmpty(url)) {
                        play(AppContextHolder.getAppContext(), url);
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                statusBeforeFocusLoss = status;
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                statusBeforeFocusLoss = status;
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                statusBeforeFocusLoss = status;
                pause();
                break;
            default:
                break;
        }
    }

    public boolean hasError() {
        return hasError;
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            setStatus(VoicePlayerStatus.kPause);
        }
    }

    public void play(Context context, final String url) {
        playUrl(context, url, false);
    }

    /**
     * Normalizes the url and keeps the application context for later replays. The same url reuses
     * the existing player, while a new url releases the old one first.
     */
    public void playUrl(Context context, String url, boolean justForTheSake) {
        url = toHttpsUrl(url);
        this.context = context.getApplicationContext();

        if (null == url) {
            return;
        }

        if (!url.equals(this.url)) {
            this.url = url;
            releaseMediaPlayer();
        }

        // The proxy path is taken when the gray feature flag is on or the caller passes
        // justForTheSake.
        boolean shouldDownload = GrayFeatureChecker.isFeatureEnabled("use_voice_proxy", false) || justForTheSake;
        if (mediaPlayer == null) {
            mediaPlayer = new VideoPlayer();

            if (shouldDownload) {
                if (cacheFile != null) {
                    FileUtils.deleteRecursively(cacheFile);
                }

                // A cached file wins on either path. Without one, this path streams through
                // UrlProxyHelper; the other path streams the url directly and asks
                // DiskCacheManager to fetch it.
                cacheFile = DiskCacheManager.getInstance().getCachedFile(url);
                if (cacheFile == null) {
                    String proxyUrl = UrlProxyHelper.getProxyUrl(url);
                    mediaPlayer.setDataSource(context, Uri.parse(proxyUrl));
                } else {
                    mediaPlayer.setDataSource(context, Uri.fromFile(cacheFile));
                }
            } else {
                if (cacheFile != null) {
                    FileUtils.deleteRecursively(cacheFile);
                }

                cacheFile = DiskCacheManager.getInstance().getCachedFile(url);
                if (cacheFile == null) {
                    mediaPlayer.setDataSource(context, Uri.parse(url));
                    DiskCacheManager.getInstance().request(url);
                } else {
                    mediaPlayer.setDataSource(context, Uri.fromFile(cacheFile));
                }
            }

            mediaPlayer.setPreparedListener(new VideoPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(VideoPlayer mp) {
                    // Moves to kPlaying only if nothing, such as a pause, changed the status
                    // during preparation.
                    if (getStatus() == VoicePlayerStatus.kPreparing) {
                        setStatus(VoicePlayerStatus.kPlaying);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new VideoPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(VideoPlayer mp) {
                    Logger2.info("onCompletion");
                    completed = true;
                    setStatus(VoicePlayerStatus.kComplete);
                    releaseMediaPlayer();
                    // Set again because releaseMediaPlayer's move to kIdle runs setStatus, which
                    // clears the flag.
                    completed = true;

                    // Listeners are dropped only when the finished player's url is still the
                    // current one.
                    if (mp.getUrl().equals(VoicePlayer.this.url)) {
                        statusListeners.clear();
                    }

                }
            });
            mediaPlayer.setErrorListener(new VideoPlayer.OnErrorListener() {
                @Override
                public boolean onError(VideoPlayer mp, int what, int extra) {
                    Logger2.error("what: " + what + ", extra: " + extra);
                    hasError = true;
                    releaseMediaPlayer();
                    // Set again for the same reason: the status change inside releaseMediaPlayer
                    // clears it.
                    hasError = true;

                    if (mp.getUrl().equals(VoicePlayer.this.url)) {
                        statusListeners.clear();
                    }
                    return true;
                }
            });
        }

        mediaPlayer.start();

        if (mediaPlayer.isPrepared()) {
            setStatus(VoicePlayerStatus.kPreparing);
        } else {
            setStatus(VoicePlayerStatus.kPlaying);
        }
    }

    /**
     * A tag that normalizes to a url other than the current one releases the player and drops
     * every listener, so all listeners belong to one url. Each listener is added only once.
     */
    public void registerListener(String tag, WebBridge.VoiceStatusListener listener) {
        String newUrl = VoicePlayer.toHttpsUrl(tag);
        if (!newUrl.equals(url)) {
            releaseMediaPlayer();
            statusListeners.clear();
            Logger2.info("VoicePlayer.registerOnStatusChangedListener clearDrawInfo");
        }
        if (!statusListeners.contains(listener)) {
            Logger2.info("VoicePlayer.registerOnStatusChangedListener tag = " + newUrl);
            statusListeners.add(listener);
        }
    }

    public void seekToSeconds(int positionInSeconds) {
        if (mediaPlayer != null) {
            // Seconds become milliseconds; inputs above 2147483 overflow int.
            mediaPlayer.seekTo(positionInSeconds * 1000);
        }
    }

    public void seekToMillis(int positionInMilliseconds) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(positionInMilliseconds);
        }
    }

    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            mediaPlayer.setMuted(looping);
        }
    }
}
