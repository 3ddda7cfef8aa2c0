/*
 * Exposes the audio URI an object is bound to; VoicePlayViewController returns mUri.
 */
package com.alvevel.reading.overseas.util.voice;

public interface VoicePlayerTagInterface {
    String getUriTag();
}
