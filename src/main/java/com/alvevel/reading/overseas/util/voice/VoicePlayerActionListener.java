/*
 * Callback receiving a playback command together with the tagged object it concerns.
 */
package com.alvevel.reading.overseas.util.voice;

public interface VoicePlayerActionListener {
    void onAction(VoicePlayerTagInterface voicePlayerTagInterface, VoicePlayerAction action);
}
