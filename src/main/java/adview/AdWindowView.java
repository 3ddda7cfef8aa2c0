/*
 * Adds window updating and a visibility switch to AdView; every other method it declares is an
 * @Override with the same signature as in AdView.
 */
package adview;

public interface AdWindowView extends AdView {
    void updateWindow();
    void setVisibility(boolean z);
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
    @Override
    void showCloseButton();
}
