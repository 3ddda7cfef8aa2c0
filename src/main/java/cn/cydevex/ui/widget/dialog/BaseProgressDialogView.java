package cn.cydevex.ui.widget.dialog;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A progress overlay that ProgressDialogHelper puts over an activity's root view. show makes it
 * visible and starts its animation; hide stops the animation and hides it.
 */
public abstract class BaseProgressDialogView extends FrameLayout {

    public BaseProgressDialogView(Context context) {
        super(context);
    }

    public abstract void play();

    public abstract void pause();

    public abstract void setMessage(String msg);

    public void show() {
        setVisibility(VISIBLE);
        play();
    }

    public void hide() {
        pause();
        setVisibility(GONE);
    }
}
