package cn.cydevex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * Finding the activity behind a context or view, its content view, and whether it is gone.
 */
public abstract class ActivityUtil {

    public interface ScreenShotListener {
        void onScreenShotFail();

        void onScreenShotSuc(Bitmap screenShot);
    }

    /**
     * Unwraps ContextWrappers down to the activity; null when the context belongs to none.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity getActivity(View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    public static Activity findActivity(Context context) {
        return getActivity(context);
    }

    public static Activity findActivity(View view) {
        return getActivity(view);
    }

    public static Activity resolveActivity(Context context) {
        return getActivity(context);
    }

    /**
     * The outermost activity: an embedded (child) activity hands over to its parents.
     */
    public static Activity getParentActivity(Context context) {
        Activity activity = getActivity(context);
        while (activity != null && activity.getParent() != null) {
            activity = activity.getParent();
        }
        return activity;
    }

    public static Activity getRootActivity(Context context) {
        return getParentActivity(context);
    }

    public static Activity getTopActivity(Context context) {
        return getParentActivity(context);
    }

    /**
     * The content frame (android.R.id.content) that overlays and in-window dialogs are added to.
     */
    public static ViewGroup getRootView(Activity activity) {
        if (activity == null) {
            return null;
        }
        return activity.findViewById(android.R.id.content);
    }

    public static ViewGroup getContentView(Activity activity) {
        return getRootView(activity);
    }

    public static ViewGroup getContentRoot(Activity activity) {
        return getRootView(activity);
    }

    public static ViewGroup getDialogContainer(Activity activity) {
        return getRootView(activity);
    }

    /**
     * Null, finishing or destroyed.
     */
    public static boolean isDestroyed(Context context) {
        Activity activity = getActivity(context);
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityDestroyed(Context context) {
        return isDestroyed(context);
    }

    public static boolean isActivityInvalid(Context context) {
        return isDestroyed(context);
    }

    public static boolean isFinishing(Context context) {
        return isDestroyed(context);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Draws the activity's window into a bitmap and hands it to the listener.
     */
    public static void takeScreenShot(Activity activity, ScreenShotListener listener) {
        if (isDestroyed(activity)) {
            listener.onScreenShotFail();
            return;
        }
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            listener.onScreenShotFail();
            return;
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            listener.onScreenShotFail();
            return;
        }
        decor.draw(new Canvas(bitmap));
        listener.onScreenShotSuc(bitmap);
    }

    public static void addScreenShotListener(Activity activity, ScreenShotListener listener) {
        takeScreenShot(activity, listener);
    }
}
