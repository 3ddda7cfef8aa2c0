/*
 * Adds video playback calls to AdView: playing a file, pausing, reading position and playing
 * state, setting audio state and checking dialog visibility; the @Override lines repeat AdView's
 * own declarations.
 */
package adview;

import java.io.File;

public interface VideoAdView extends AdView {
    @Override
    void close();
    @Override
    String getWebsiteUrl();
    @Override
    boolean hasWebView();
    @Override
    void pauseWeb();
    @Override
    void refreshDialogIfVisible();
    @Override
    void removeWebView();
    @Override
    void resumeWeb();
    @Override
    void setImmersiveMode();
    boolean isVideoPlaying();
    void playVideo(File file, boolean z, int i);
    int getVideoPosition();
    void setAudioState(boolean z, boolean z2);
    void pauseVideo();
    boolean isDialogVisible();
    @Override
    void showCloseButton();
}
