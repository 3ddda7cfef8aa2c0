/*
 * Adds download, privacy, URL-override, progress, volume and close-button calls to AdPresenter;
 * the @Override lines only redeclare inherited methods.
 */
package adview;

public interface AdPresenterWithActions extends AdPresenter {

    void onDownload();

    void onPrivacy();

    boolean shouldOverrideUrl(String str);

    void updateProgress(int i, float f);

    void updateVolume(int i, float f);
    @Override
    boolean handleExit();

    void setCloseVisible(boolean z);
    @Override
    void onViewConfigurationChanged();
    @Override
    void start();
}
