/*
 * Declares the calls a presenter can make on its ad view: running JavaScript, loading a website
 * with a callback, pausing, resuming and removing the web view, orientation, alert dialogs, close
 * delay and closing.
 */
package adview;

import android.content.DialogInterface;

public interface AdView {

    void executeJavascript(String str);

    void loadWebsite(String str, com.vungle.warren.utility.a_2.f_2 callback);

    void setOrientation(int i);

    void setPresenter(AdPresenter adPresenter);

    void removeWebView();

    void setImmersiveMode();

    boolean hasWebView();

    void resumeWeb();

    void pauseWeb();

    String getWebsiteUrl();

    void close();

    void refreshDialogIfVisible();

    void showAlertDialog(String str, String str2, String str3, String str4, DialogInterface.OnClickListener onClickListener);

    void setCloseDelay(long j);

    void showCloseButton();
}
