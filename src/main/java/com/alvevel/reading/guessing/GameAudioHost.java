/*
 * Declares the audio operations a game host must implement: handing out an AudioBufferRecord,
 * playing music with or without repeat, playing effects, stopping, muting, and pausing or resuming
 * playback.
 */
package com.alvevel.reading.guessing;

import com.alvevel.reading.glengine.filter.render.AudioBufferRecord;

/**
 * 游戏音频宿主，提供音乐播放和录制能力
 */
public abstract class GameAudioHost {
    public abstract AudioBufferRecord getAudioRecord();
    public abstract void playMusic(final String musicName, final boolean repeat);
    public abstract void playEffect(final String effect);
    public abstract void stopMusic();
    public abstract void setMuted(final boolean mute);
    public abstract void pausePlayback();
    public abstract void resumePlayback();
}
