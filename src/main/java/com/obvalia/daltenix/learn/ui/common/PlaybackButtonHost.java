/*
 * Playback button view that AudioPlayController updates as the player status changes.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.content.Context;

public interface PlaybackButtonHost {
    void showIdle();
    void showPlaying();
    void showPreparing();

    void resetState();

    Context getButtonContext();
}
