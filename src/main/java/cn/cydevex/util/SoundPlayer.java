/*
 * Plays short raw-resource sounds through one shared SoundPool that getPool builds on first use.
 * playWithListener maps each resource id to its sample id in loadedSounds. The first play of a
 * resource loads it and parks a play in pendingPlays until the pool's load listener reports that
 * sample; later plays start at once. Each play hands its stream id to OnPlayedListener, and
 * pause2, resume2 and stop2 take that id back. The volume helpers read the music stream from
 * AudioManager and do not touch the pool.
 */
package cn.cydevex.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * 音效播放器
 */

public abstract class SoundPlayer {

    /**
     * Maps a raw resource id to its SoundPool sample id. An entry is added as soon as load is
     * called, before the sample has finished loading.
     */
    private static final SparseIntArray loadedSounds = new SparseIntArray();
    private static SoundPool soundPool;

    /**
     * Plays waiting for their sample to load, keyed by SoundPool sample id.
     */
    private static final SparseArray<SoundPool.OnLoadCompleteListener> pendingPlays = new SparseArray<>();

    /**
     * Built lazily once, playing at most five streams at a time. Its one load listener hands each
     * loaded sample to the play waiting for it.
     */
    private static SoundPool getPool() {

        if (soundPool != null) {
            return soundPool;
        }

        AudioAttributes attributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(5);

        builder.setAudioAttributes(attributes);

        soundPool = builder.build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                SoundPool.OnLoadCompleteListener pending = pendingPlays.get(sampleId);
                // Removed before firing so that each parked play runs only once for its load.
                pendingPlays.remove(sampleId);
                if (pending != null) {
                    pending.onLoadComplete(soundPool, sampleId, status);
                }
            }
        });

        return soundPool;
    }

    /**
     * Returns the current music-stream volume in device steps, or 0 when context is null or no
     * AudioManager is available.
     */
    public static int getVolume(Context context) {
        AudioManager audioManager;
        if (null != context) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        } else {
            audioManager = null;
        }
        int currVolume = 0;
        if (null != audioManager) {
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return currVolume;
    }

    public static int getVolumePercent(Context context) {
        AudioManager audioManager;
        if (null != context) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        } else {
            audioManager = null;
        }
        int maxVolume = 0, currVolume = 0, result = 0;
        if (null != audioManager) {
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        if (0 != maxVolume) {
            // Integer division truncates before Math.round sees the value, e.g. 7 of 15 steps
            // gives 700 / 15 = 46. A zero maximum leaves the result at 0.
            result = Math.round((currVolume * 100) / maxVolume);
        }

        return result;
    }

    /**
     * An id of 0 is ignored; any other call still builds the pool if it does not exist yet.
     */
    public static void pause2(int playerId) {
        if (0 != playerId) {
            SoundPool soundPool = getPool();
            soundPool.pause(playerId);
        }
    }

    public static void play(Context context, int rawResourceId) {
        // Plays once (repeats 0) with no listener.
        playWithListener(context, rawResourceId, 0, null);
    }

    public static void playWithListener(Context context, final int rawResourceId, final int repeats, final OnPlayedListener listener) {

        SoundPool soundPool = getPool();
        final int soundId;
        // The first play of a resource loads it asynchronously and plays it once its own sample has
        // loaded.
        if (loadedSounds.get(rawResourceId, -1) == -1) {
            // Priority 100 is passed to load. The returned sample id is recorded immediately, so
            // later calls for this resource take the else branch.
            soundId = soundPool.load(context, rawResourceId, 100);
            loadedSounds.put(rawResourceId, soundId);
            pendingPlays.put(soundId, new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                    // Plays at full volume on both channels, with stream priority 101, loop count
                    // repeats (0 plays once, -1 loops forever) and normal rate 1.0.
                    int playoutId = soundPool.play(soundId, (float) 1.0, (float) 1.0, 101, repeats, (float) 1.0);
                    if (listener != null) {
                        listener.onPlayed(playoutId);
                    }
                }
            });
        } else {

            soundId = loadedSounds.get(rawResourceId);
            int playoutId = soundPool.play(soundId, (float) 1.0, (float) 1.0, 101, repeats, (float) 1.0);
            if (listener != null) {
                listener.onPlayed(playoutId);
            }
        }
    }

    public static void resume2(int playerId) {
        if (0 != playerId) {
            SoundPool soundPool = getPool();
            soundPool.resume(playerId);
        }
    }

    public static void stop2(int playerId) {
        if (0 != playerId) {
            SoundPool soundPool = getPool();
            soundPool.stop(playerId);
        }
    }

    /**
     * SoundPool load完成会异步回调，因此需要一个listener将结果回传。
     */
    public interface OnPlayedListener {
        /**
         * @param soundId 播放id，后续需要停止播放等操作时需要使用。
         */
        void onPlayed(int soundId);
    }

}
