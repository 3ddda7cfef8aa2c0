package cn.cydevex.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ui.ActivityUtil;

/**
 * Alert overlay on the activity root: optional title, message, a confirm button and (unless it is
 * a one-button alert) a cancel button. A button click closes it and tells the listener whether
 * confirm was pressed; back (through {@link #dismiss(Activity)}) or a press outside closes a
 * cancelable one without a click. A forced alert can only be closed by its button.
 */
public class SDAlertDlg extends FrameLayout {

    public interface OnAlertDlgClickListener {
        void onAlertDlgClicked(boolean confirm);
    }

    private final Activity activity;
    private final OnAlertDlgClickListener listener;
    private final boolean cancelable;
    private final TextView confirmButton;
    private final TextView cancelButton;

    private SDAlertDlg(Activity activity, String title, String message, boolean withCancel, boolean cancelable,
                       OnAlertDlgClickListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.cancelable = cancelable;
        setBackgroundColor(0x99000000);
        setClickable(true);
        setOnClickListener(v -> {
            if (SDAlertDlg.this.cancelable) {
                removeFromActivity();
            }
        });

        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setClickable(true);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        body.setBackground(background);
        int padding = dp(20);
        body.setPadding(padding, padding, padding, padding);

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            body.addView(titleView);
        }
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextSize(15);
        messageView.setTextColor(Color.DKGRAY);
        body.addView(messageView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        cancelButton = button(activity, android.R.string.cancel, false);
        confirmButton = button(activity, android.R.string.ok, true);
        if (withCancel) {
            buttons.addView(cancelButton);
        }
        buttons.addView(confirmButton);
        body.addView(buttons);

        LayoutParams params = new LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(body, params);
    }

    private TextView button(Activity activity, int textRes, final boolean confirm) {
        TextView button = new TextView(activity);
        button.setText(textRes);
        button.setTextSize(16);
        int padding = dp(12);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(v -> {
            removeFromActivity();
            if (listener != null) {
                listener.onAlertDlgClicked(confirm);
            }
        });
        return button;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static SDAlertDlg showIn(Activity activity, String title, String message, boolean withCancel,
                                     boolean cancelable, OnAlertDlgClickListener listener) {
        if (activity == null || ActivityUtil.isFinishing(activity)) {
            return null;
        }
        Activity parent = ActivityUtil.getParentActivity(activity);
        ViewGroup root = ActivityUtil.getRootView(parent);
        if (root == null) {
            return null;
        }
        SDAlertDlg dlg = new SDAlertDlg(parent, title, message, withCancel, cancelable, listener);
        root.addView(dlg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return dlg;
    }

    /**
     * Confirm / cancel question.
     */
    public static SDAlertDlg showDlg(String message, Activity activity, OnAlertDlgClickListener listener) {
        return showIn(activity, null, message, true, true, listener);
    }

    public static SDAlertDlg show(String message, Activity activity, OnAlertDlgClickListener listener) {
        return showDlg(message, activity, listener);
    }

    public static SDAlertDlg show(String title, String message, Activity activity, OnAlertDlgClickListener listener) {
        return showIn(activity, title, message, true, true, listener);
    }

    public static SDAlertDlg create(String message, Activity activity, OnAlertDlgClickListener listener) {
        return showDlg(message, activity, listener);
    }

    /**
     * One-button alert.
     */
    public static SDAlertDlg showAlertDlg(String message, Activity activity, OnAlertDlgClickListener listener) {
        return showIn(activity, null, message, false, true, listener);
    }

    public static SDAlertDlg showTitledAlertDlg(String title, String message, Activity activity,
                                                OnAlertDlgClickListener listener) {
        return showIn(activity, title, message, false, true, listener);
    }

    /**
     * Cannot be cancelled: back and outside presses leave it open until its button is pressed.
     */
    public static SDAlertDlg showForceAlertDlg(String title, String message, Activity activity,
                                               OnAlertDlgClickListener listener) {
        return showIn(activity, title, message, false, false, listener);
    }

    /**
     * Closes the alert shown on the activity, if there is one and it is cancelable. Returns true
     * when an alert was there (a forced one stays but still consumes the back press).
     */
    public static boolean dismiss(Activity activity) {
        SDAlertDlg dlg = find(activity);
        if (dlg == null) {
            return false;
        }
        if (dlg.cancelable) {
            dlg.removeFromActivity();
        }
        return true;
    }

    private static SDAlertDlg find(Activity activity) {
        if (activity == null) {
            return null;
        }
        ViewGroup root = ActivityUtil.getRootView(ActivityUtil.getParentActivity(activity));
        if (root == null) {
            return null;
        }
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View child = root.getChildAt(i);
            if (child instanceof SDAlertDlg) {
                return (SDAlertDlg) child;
            }
        }
        return null;
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    private void removeFromActivity() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
