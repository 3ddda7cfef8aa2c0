/*
 * Collects text, image and listener settings through chained setters and shows a standard dialog
 * through DialogManager. It shows a text dialog when neither picUrl nor picResId is set, and an
 * image dialog otherwise. Both paths copy the fields into a model and pass an adapter that routes
 * dialog events to the stored ButtonClickListeners. The adapter dismisses the dialog on create and
 * cancel events when no listener is set, and reports an analytics event whenever umengEventId is
 * non-empty. Setters only store values, so they must all run before show.
 */
package com.alvevel.business.widget;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alvevel.business.widget.standdlg.BaseStandardDialog;
import com.alvevel.business.widget.standdlg.DialogListenerAdapter;
import com.alvevel.business.widget.standdlg.DialogManager;
import com.alvevel.business.widget.standdlg.ImageDialogModel;
import com.alvevel.business.widget.standdlg.ImageStandardDialog;
import com.alvevel.business.widget.standdlg.TextDialogModel;
import com.alvevel.business.widget.standdlg.TextStandardDialog;
import com.obvalia.data.UMAnalyticsHelper;

public class StandDialogBuilder {
    /**
     * Applied to both back-press and outside-touch cancelation in either kind of dialog.
     */
    public boolean cancelable = true;
    public String contentText;
    public String titleText;
    public String positiveText;
    /**
     * Filled by setPositiveText and invoked with BUTTON_NEGATIVE from the adapter's
     * onDialogCreate.
     */
    public ButtonClickListener onLeftClickListener;
    /**
     * Filled by setNegativeText and invoked with BUTTON_POSITIVE from onDialogConfirm.
     */
    public ButtonClickListener onRightClickListener;
    /**
     * Invoked on the cancel event. Without it, the dialog is simply dismissed.
     */
    public ButtonClickListener onCloseListener;
    public String negativeText;
    public String umengEventId;
    public String picUrl;
    /**
     * Zero means no image resource. Together with an empty picUrl, zero selects the text dialog in
     * show.
     */
    public int picResId;
    public int picSize;
    public int picHeight;
    public int picWidth;
    public int picTopMargin;
    public int picBottomMargin;
    public int picLeftPad;
    public int picRightPad;
    /**
     * Passed to the text model as singleButton; the image dialog does not read it.
     */
    public boolean centerText = false;
    /**
     * Has no setter here, so it is set by assigning the public field. The image dialog uses it as
     * the title color, and the text dialog uses it as both button colors.
     */
    public int contentColor;

    private FragmentActivity activity;

    public StandDialogBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies the image settings into an ImageDialogModel. contentText and centerText are not used
     * on this path.
     */
    private void showAsPicDlg() {
        ImageDialogModel model = new ImageDialogModel();
        model.imageUrl = picUrl;
        model.picSize = picSize;
        model.imageResId = picResId;
        model.title = titleText;
        model.picHeight = picHeight;
        model.picLeftPad = picLeftPad;
        model.picRightPad = picRightPad;
        model.titleTextColor = contentColor;
        model.leftButtonText = negativeText;
        model.picTopMargin = picTopMargin;
        model.picWidth = picWidth;
        model.picBottomMargin = picBottomMargin;
        model.rightButtonText = positiveText;
        model.mIsCancelableBack = cancelable;
        model.mIsCancelOutside = cancelable;
        // The adapter reports click_btn2, click_close, visit and click_btn1 for the create,
        // cancel, show and confirm events.
        DialogManager.getInstance().showDialogWithOptions(new ImageStandardDialog(), activity, model, new DialogListenerAdapter() {
            @Override
            public void onDialogCreate(BaseStandardDialog dialog) {
                super.onDialogCreate(dialog);
                // Without a left listener, the dialog is dismissed as soon as the create event
                // arrives.
                if(onLeftClickListener != null){
                    onLeftClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }else{
                    dialog.dismiss();
                }
                if (!TextUtils.isEmpty(umengEventId)) {
                    UMAnalyticsHelper.reportEvent(umengEventId, "click_btn2");
                }
            }

            @Override
            public void onDialogCancel(BaseStandardDialog dialog) {
                super.onDialogCancel(dialog);
                if(onCloseListener != null){
                    onCloseListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }else{
                    dialog.dismiss();
                }
                if (!TextUtils.isEmpty(umengEventId)) {
                    UMAnalyticsHelper.reportEvent(umengEventId, "click_close");
                }
            }

            @Override
            public void onDialogShow() {
                super.onDialogShow();
                if (!TextUtils.isEmpty(umengEventId)) {
                    UMAnalyticsHelper.reportEvent(umengEventId, "visit");
                }
            }

            @Override
            public void onDialogDismiss() {
                super.onDialogDismiss();

            }

            @Override
            public void onDialogConfirm(BaseStandardDialog dialog) {
                super.onDialogConfirm(dialog);
                // Unlike create and cancel, confirm leaves the dialog open when no listener is
                // set.
                if(onRightClickListener != null){
                    onRightClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                if (!TextUtils.isEmpty(umengEventId)) {
                    UMAnalyticsHelper.reportEvent(umengEventId, "click_btn1");
                }
            }
        });
    }

    /**
     * Builds the text variant, with contentText as the model title and titleText as the message.
     */
    private void showAsTextDlg() {
        TextDialogModel model = new TextDialogModel();
        model.title = contentText;
        model.message = titleText;
        model.confirmText = positiveText;
        model.cancelText = negativeText;
        model.mIsCancelableBack = cancelable;
        model.mIsCancelOutside = cancelable;
        model.singleButton = centerText;
        model.cancelTextColor = contentColor;
        model.confirmTextColor = contentColor;

        // Routes events the same way as the image dialog, but names the create and confirm events
        // click_left_btn and click_right_btn.
        DialogManager.getInstance().showDialogWithOptions(new TextStandardDialog(), activity, model, new DialogListenerAdapter() {
            @Override
            public void onDialogCreate(BaseStandardDialog dialog) {
                super.onDialogCreate(dialog);
                if(onLeftClickListener != null){
                    onLeftClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }else{
                    dialog.dismiss();
                }
                if (!TextUtils.isEmpty(umengEventId)) {
                    UMAnalyticsHelper.reportEvent(umengEventId, "click_left_btn");
                }
            }

            @Override
            public void onDialogCancel(BaseStandardDialog dialog) {
                super.onDialogCancel(dialog);
                if(onCloseListener != null){
                    onCloseListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }else{
                    dialog.dismiss();
                }
                if (!TextUtils.isEmpty(umengEventId)) {
                    UMAnalyticsHelper.reportEvent(umengEventId, "click_close");
                }
            }

            @Override
            public void onDialogShow() {
                super.onDialogShow();
                if (!TextUtils.isEmpty(umengEventId)) {
                    UMAnalyticsHelper.reportEvent(umengEventId, "visit");
                }
            }

            @Override
            public void onDialogDismiss() {
                super.onDialogDismiss();

            }

            @Override
            public void onDialogConfirm(BaseStandardDialog dialog) {
                super.onDialogConfirm(dialog);
                if(onRightClickListener != null){
                    onRightClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                if (!TextUtils.isEmpty(umengEventId)) {
                    UMAnalyticsHelper.reportEvent(umengEventId, "click_right_btn");
                }
            }
        });
    }

    public StandDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public StandDialogBuilder setUmengEventId(String umengEventId) {
        this.umengEventId = umengEventId;
        return this;
    }

    public StandDialogBuilder setPicSize(int picSize) {
        this.picSize = picSize;
        return this;
    }

    public StandDialogBuilder setPicResId(int picResId) {
        this.picResId = picResId;
        return this;
    }

    public StandDialogBuilder setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        return this;
    }

    public StandDialogBuilder setCenterText(boolean centerText) {
        this.centerText = centerText;
        return this;
    }

    /**
     * Resolves the string against the activity, so the builder needs a non-null activity here.
     */
    public StandDialogBuilder setTitleRes(int resId) {
        return setTitle(activity.getString(resId));
    }

    public StandDialogBuilder setTitle(String title) {
        titleText = title;
        return this;
    }

    public StandDialogBuilder setPicHeight(int picHeight) {
        this.picHeight = picHeight;
        return this;
    }

    public StandDialogBuilder setPositiveRes(int resId, ButtonClickListener listener) {
        return setPositiveText(activity.getString(resId), listener);
    }

    /**
     * Stores the text as positiveText, which becomes the image dialog's right button and the text
     * dialog's confirm text. The listener goes into onLeftClickListener.
     */
    public StandDialogBuilder setPositiveText(String text, ButtonClickListener onClickListener) {
        positiveText = text;
        onLeftClickListener = onClickListener;
        return this;
    }

    public StandDialogBuilder setCloseListener(ButtonClickListener listener) {
        onCloseListener = listener;
        return this;
    }

    public StandDialogBuilder setPicRightPad(int picRightPad) {
        this.picRightPad = picRightPad;
        return this;
    }

    public StandDialogBuilder setNegativeRes(int resId, ButtonClickListener clickListener) {
        return setNegativeText(activity.getString(resId), clickListener);
    }

    /**
     * Stores the text as negativeText and the listener in onRightClickListener.
     */
    public StandDialogBuilder setNegativeText(String text, ButtonClickListener clickListener) {
        negativeText = text;
        onRightClickListener = clickListener;
        return this;
    }

    /**
     * Resolves resId as a string and stores it as contentText through setContentTextValue;
     * contentColor is left unchanged.
     */
    public StandDialogBuilder setContentColorRes(int resId) {
        return setContentTextValue(activity.getString(resId));
    }

    public StandDialogBuilder setContentTextValue(String text) {
        contentText = text;
        return this;
    }

    /**
     * Example: picUrl null and picResId 0 gives the text dialog. Any non-empty picUrl or nonzero
     * picResId gives the image dialog.
     */
    public void show() {
        if (TextUtils.isEmpty(picUrl) && picResId == 0) {
            showAsTextDlg();
        } else {
            showAsPicDlg();
        }
    }

}
