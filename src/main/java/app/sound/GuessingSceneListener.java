/*
 * Callbacks for game loading, start, render completion, recognized text with correctness, loaded
 * parameters and saved video path.
 */
package app.sound;

public interface GuessingSceneListener {

    public void onGameLoadStart();

    public void onGameLoadEnd();

    public void onGameStart();

    public void onGameRenderFinished();

    public void onTextUpdate(String text, boolean isCorrect);

    public void onParamLoaded(GuessingParam param);

    public void onVideoSaved(String path);
}
