/*
 * Playback commands (start, pause, continue, stop) passed to VoicePlayerActionListener.
 */
package com.alvevel.reading.overseas.util.voice;

public enum VoicePlayerAction {
    kStart,
    kPause,
    kContinue,
    kStop,
}
