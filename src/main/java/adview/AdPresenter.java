/*
 * Declares a presenter that is prepared with an AdView and a state object, can save and restore
 * that state, and reports events and errors to a nested listener.
 */
package adview;

import com.vungle.warren.error.VungleException;

public interface AdPresenter extends autohide.AutoHide.AutoHideController {
    void onViewConfigurationChanged();

    void prepare(AdView adView, com.vungle.warren.ui.state.b_2 state);

    void restoreState(com.vungle.warren.ui.state.b_2 state);

    void saveState(com.vungle.warren.ui.state.b_2 state);

    void setAdLength(int i);

    void setMaxProgress(int i);

    void setEventListener(AdPresenterListener listener);

    void start();
    boolean handleExit();

    interface AdPresenterListener {

        void onAdEvent(String str, String str2, String str3);

        void onError(VungleException exception, String str);
    }
}
