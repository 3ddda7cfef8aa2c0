package cn.cydevex.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.cydevex.ui.ActivityUtil;

/**
 * Input alert overlay on the activity root; back closes it through {@link #dismiss(Activity)}.
 */
public class SDInputAlertDlg extends FrameLayout {

    private SDInputAlertDlg(Activity activity) {
        super(activity);
    }

    /**
     * Returns true when an input alert was shown on the activity and has been removed.
     */
    public static boolean dismiss(Activity activity) {
        if (activity == null) {
            return false;
        }
        ViewGroup root = ActivityUtil.getRootView(ActivityUtil.getParentActivity(activity));
        if (root == null) {
            return false;
        }
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View child = root.getChildAt(i);
            if (child instanceof SDInputAlertDlg) {
                root.removeView(child);
                return true;
            }
        }
        return false;
    }
}
