/*
 * Collects dialog options through chained setters and, on show, copies them into a parameter
 * object for one of two dialog types, which it queues through the shared DialogManager. A title
 * string or a title resource selects the picture dialog with buttons; otherwise the plain text
 * dialog is used. Both dialogs get a listener adapter that forwards button clicks to the stored
 * ButtonClickListeners, falls back to dismissing for close and negative, and logs Analytics events
 * under statsLabel. These callbacks read the builder's fields when they fire, so a setter called
 * after show still changes what later clicks do.
 */
package com.alvevel.business.widget;

import android.app.Dialog;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alvevel.business.widget.dialog.BaseDialog;
import com.alvevel.business.widget.dialog.ButtonDialogParams;
import com.alvevel.business.widget.dialog.DialogListenerAdapter;
import com.alvevel.business.widget.dialog.DialogManager;
import com.alvevel.business.widget.dialog.NormalPicDialog;
import com.alvevel.business.widget.dialog.NormalTextDialog;
import com.alvevel.business.widget.dialog.NormalTextParams;

import app.tracking.event.Analytics;

public class DialogBuilder {

    public DialogBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Used to resolve string resources in the *Res setters and as the host for the queued dialog.
     */
    private FragmentActivity activity;
    public String title;
    public String simpleTitle;
    public String message;
    public String negativeText;
    public String positiveText;
    /**
     * Copied into both back-key and outside-touch cancel flags of either dialog.
     */
    public boolean cancelable = true;
    /**
     * Read only by the simple text dialog, as its separate canceledOutSide parameter.
     */
    public boolean canceledOutside = false;
    /**
     * In the simple dialog this size goes to both buttons.
     */
    public int buttonSize;
    public int positiveColor;
    public int negativeColor;
    public int titleSize;
    public int messageSize;
    public int messageColor;
    /**
     * Public field only, with no setter; only the buttons dialog receives it.
     */
    public int buttonHeight;
    /**
     * Null or empty turns off every Analytics event for this dialog.
     */
    public String statsLabel;
    /**
     * A nonzero value alone is enough to choose the buttons dialog in show.
     */
    public int titleRes;
    public int titleColor;
    public ButtonClickListener positiveListener;
    public ButtonClickListener negativeListener;
    public ButtonClickListener closeListener;
    /**
     * Runs from onDetached, so it follows any removal of the dialog, including dismissals caused
     * by button clicks, not just user cancels.
     */
    public CancelListener cancelListener;

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setStatsLabel(String statsLabel) {
        this.statsLabel = statsLabel;
        return this;
    }

    public DialogBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public DialogBuilder setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOutside = cancel;
        return this;
    }

    /**
     * The string is resolved at once, so the activity must be able to supply resources when this
     * is called.
     */
    public DialogBuilder setMessageRes(int resId){
        return setMessage(activity.getString(resId));
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setMessageColor(int color) {
        this.messageColor = color;
        return this;
    }

    public DialogBuilder setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public DialogBuilder setMessageSize(int messageSize) {
        this.messageSize = messageSize;
        return this;
    }

    public DialogBuilder setNegativeButtonRes(int resId, ButtonClickListener listener) {
        return setNegativeButton(activity.getString(resId), listener);
    }

    public DialogBuilder setNegativeButton(String text, ButtonClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public DialogBuilder setCloseListener(ButtonClickListener listener){
        this.closeListener = listener;
        return this;
    }

    public DialogBuilder setPositiveColor(int color) {
        this.positiveColor = color;
        return this;
    }

    public DialogBuilder setNegativeColor(int color) {
        this.negativeColor = color;
        return this;
    }

    public DialogBuilder setButtonSize(int size) {
        this.buttonSize = size;
        return this;
    }

    public DialogBuilder setPositiveButtonRes(int resId, ButtonClickListener listener) {
        setPositiveButton(activity.getString(resId), listener);
        return this;
    }

    public DialogBuilder setPositiveButton(String text, ButtonClickListener listener){
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public DialogBuilder setSimpleTitleRes(int res) {
        return setSimpleTitle(activity.getString(res));
    }

    /**
     * Used only by the simple dialog; the buttons dialog takes title and titleRes instead.
     */
    public DialogBuilder setSimpleTitle(String title) {
        simpleTitle = title;
        return this;
    }

    /**
     * Builds a NormalPicDialog from the title, color, size and button fields; canceledOutside and
     * simpleTitle are not carried over.
     */
    private void showButtonsDialog() {
        ButtonDialogParams params = new ButtonDialogParams();
        params.title = title;
        params.titleColor = titleColor;
        params.titleRes = titleRes;
        params.message = message;
        params.messageColor = messageColor;
        params.negativeColor = negativeColor;
        params.positiveColor = positiveColor;
        params.buttonSize = buttonSize;
        params.positiveText = positiveText;
        params.titleSize = titleSize;
        params.messageSize = messageSize;
        params.buttonHeight = buttonHeight;
        params.negativeText = negativeText;
        params.mIsCancelOutside = params.mIsCancelableBack = cancelable;
        // Enqueued rather than shown directly, so display order is left to DialogManager.
        DialogManager.getInstance().enqueue(new NormalPicDialog(), activity, params, new DialogListenerAdapter() {
            @Override
            public void onViewReady() {
                super.onViewReady();
                // A visit is logged when the view becomes ready, not when show is called.
                if (!TextUtils.isEmpty(statsLabel)) {
                    Analytics.logEvent(statsLabel, "visit");
                }
            }

            @Override
            public void onDetached() {
                super.onDetached();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }

            @Override
            public void onCloseClicked(BaseDialog dialog) {
                super.onCloseClicked(dialog);
                if (closeListener != null) {
                    closeListener.onButtonClick(dialog, Dialog.BUTTON_NEGATIVE);
                } else {
                    dialog.dismiss();
                }
                if (!TextUtils.isEmpty(statsLabel)) {
                    Analytics.logEvent(statsLabel, "click_close");
                }
            }

            @Override
            public void onPositiveClicked(BaseDialog dialog) {
                super.onPositiveClicked(dialog);
                // No dismiss fallback here: without a positive listener, the dialog stays open
                // unless the adapter's base handling closes it.
                if (positiveListener != null) {
                    positiveListener.onButtonClick(dialog, Dialog.BUTTON_POSITIVE);
                }
                if (!TextUtils.isEmpty(statsLabel)) {
                    // Positive is reported as btn1 and negative as btn2 in this dialog; the simple
                    // dialog uses right and left names instead.
                    Analytics.logEvent(statsLabel, "click_btn1");
                }
            }

            @Override
            public void onNegativeClicked(BaseDialog dialog) {
                super.onNegativeClicked(dialog);
                if (negativeListener != null) {
                    negativeListener.onButtonClick(dialog, Dialog.BUTTON_NEGATIVE);
                } else {
                    dialog.dismiss();
                }
                if (!TextUtils.isEmpty(statsLabel)) {
                    Analytics.logEvent(statsLabel, "click_btn2");
                }
            }
        });
    }

    /**
     * Builds a NormalTextDialog, using simpleTitle as its title and sending no colors, text sizes
     * or button height.
     */
    private void showSimpleDialog() {
        NormalTextParams params = new NormalTextParams();
        params.title = simpleTitle;
        params.message = message;
        params.negativeText = negativeText;
        params.positiveText = positiveText;
        params.mIsCancelOutside = params.mIsCancelableBack = cancelable;
        // Here outside-touch cancelling is set twice: once from cancelable and once from
        // canceledOutside.
        params.canceledOutSide = canceledOutside;
        params.positiveSize = buttonSize;
        params.negativeSize = buttonSize;
        DialogManager.getInstance().enqueue(new NormalTextDialog(), activity, params, new DialogListenerAdapter() {
            @Override
            public void onViewReady() {
                super.onViewReady();
                if (!TextUtils.isEmpty(statsLabel)) {
                    Analytics.logEvent(statsLabel, "visit");
                }
            }

            @Override
            public void onDetached() {
                super.onDetached();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }

            @Override
            public void onCloseClicked(BaseDialog dialog) {
                super.onCloseClicked(dialog);
                if (closeListener != null) {
                    closeListener.onButtonClick(dialog, Dialog.BUTTON_NEGATIVE);
                } else {
                    dialog.dismiss();
                }
                if (!TextUtils.isEmpty(statsLabel)) {
                    Analytics.logEvent(statsLabel, "click_close");
                }
            }

            @Override
            public void onPositiveClicked(BaseDialog dialog) {
                super.onPositiveClicked(dialog);
                if (positiveListener != null) {
                    positiveListener.onButtonClick(dialog, Dialog.BUTTON_POSITIVE);
                }
                if (!TextUtils.isEmpty(statsLabel)) {
                    // Positive maps to the right button in the simple dialog's event names.
                    Analytics.logEvent(statsLabel, "click_right_btn");
                }
            }

            @Override
            public void onNegativeClicked(BaseDialog dialog) {
                super.onNegativeClicked(dialog);
                if (negativeListener != null) {
                    negativeListener.onButtonClick(dialog, Dialog.BUTTON_NEGATIVE);
                } else {
                    dialog.dismiss();
                }
                if (!TextUtils.isEmpty(statsLabel)) {
                    // Negative maps to the left button in the simple dialog's event names.
                    Analytics.logEvent(statsLabel, "click_left_btn");
                }
            }
        });
    }

    public void show() {
        // Example: setSimpleTitle("Hi") alone leaves title empty and titleRes 0, so the simple
        // dialog opens; setTitle("Hi") or setTitleRes with any nonzero id opens the buttons
        // dialog.
        if (TextUtils.isEmpty(title) && titleRes == 0) {
            showSimpleDialog();
        } else {
            showButtonsDialog();
        }
    }
}
