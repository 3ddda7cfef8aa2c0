/*
 * Adds ad visibility control to AdPresenter; its other declarations only redeclare inherited
 * methods.
 */
package adview;

public interface BannerAdPresenter extends AdPresenter {
    @Override
    boolean handleExit();
    @Override
    void onViewConfigurationChanged();

    void setAdVisibility(boolean z);
    @Override
    void start();
}
