/*
 * Declares an empty interface; implementers take on no methods.
 */
package com.alvevel.reading.overseas.util.voice;

public interface VoicePlayerView {
}
