/*
 * A dialog fragment whose layout, size, position, animation, dimming and cancel behaviour are all
 * read from a DialogController that a nested Builder fills in. The Builder gathers options against
 * a FragmentActivity's support fragment manager. Its show() fills in defaults when neither a
 * layout nor a view is given, builds the dialog and copies the options into the controller. It
 * then removes any earlier dialog under the shared tag and adds the new one while allowing state
 * loss. Once the view exists the controller works on it, and the optional child-view and dismiss
 * listeners run at view creation and at destroy.
 */
package com.obvalia.utils.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.DeviceUtils;
import app.util.LayoutRes2;

import java.lang.reflect.Field;

public class SimpleDialog extends BaseDialog {
    /**
     * Created in the constructor so that Builder.create can write options into it before the
     * fragment is ever added.
     */
    private DialogController controller;

    private CustomDialog.OnBuildChildViewListener childViewListener;
    private CustomDialog.OnDismissListener dismissListener;

    public SimpleDialog() {
        this.controller = new DialogController(this);
    }

    @Override
    protected int getLayoutRes() {
        return controller.getLayoutRes();
    }

    @Override
    protected View getDialogView() {
        return controller.getView();
    }

    @Override
    protected int getGravity() {
        return controller.getGravity();
    }

    @Override
    protected int getDialogWidth() {
        return controller.getWidth();
    }

    // The builder keeps the pad landscape width in the controller's height and the dialog height
    // in its margin (setDialogPadLandscapeWidth, setDialogHeight).
    @Override
    protected int getDialogPadLandscapeWidth() {
        return controller.getHeight();
    }

    @Override
    protected int getDialogHeight() {
        return controller.getMargin();
    }

    @Override
    protected int getAnimRes() {
        return controller.getAnimStyle();
    }

    @Override
    protected boolean needBlurBackGround() {
        // setNeedBlurBackground stores its flag as the controller's fullScreen, so the blur choice
        // is read back from there.
        return controller.isFullScreen();
    }

    @Override
    protected boolean isCancelableOutside() {
        // Outside-touch cancelling comes from the controller's dismissible flag, which
        // setCancelableOutside writes.
        return controller.isDismissible();
    }

    @Override
    public boolean isCancelable() {
        return controller.isCancelable();
    }

    @Override
    public float getDimAmount() {
        return controller.getDimAmount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the fragment a fresh controller if the field is null here, as it is after
        // onDestroy clears it.
        if (controller == null) {
            controller = new DialogController(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller handles the created view first. The child-view listener then gets the
        // base view and layout resource, and it is skipped if either the listener or the base view
        // is null.
        controller.show(view);
        if (childViewListener != null && getBaseView() != null) {
            childViewListener.onBuildChildView(this, getBaseView(), getLayoutRes());
        }
    }

    @Override
    public void onDestroy() {
        // Runs on every destroy, including when removePreDialog removes this dialog for a newer
        // one, not only when the user dismisses it.
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }

        if (controller != null) {
            // Cleared only after the dismiss listener has run, so the listener can still call
            // getters that read the controller.
            controller = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onConfigurationChange(Configuration configuration) {

    }

    public static class Builder extends BaseDialog.BaseBuilder {

        /**
         * Holds every option until show(). Its apply call then copies them into the new dialog's
         * controller.
         */
        private DialogController.Builder params;
        private CustomDialog.OnBuildChildViewListener childViewListener;
        /**
         * Defaults to true, so each show() first removes a dialog already added under the same
         * tag.
         */
        private boolean removePrevious = true;
        private CustomDialog.OnDismissListener dismissListener;

        public Builder(Context context) {
            // A FragmentActivity is required because its support fragment manager is used both to
            // add and to remove dialogs. Any other context throws IllegalArgumentException.
            if (context == null) {
                throw new IllegalArgumentException("Context can't be null");
            }
            if (context instanceof FragmentActivity) {
                params = new DialogController.Builder();
                params.fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                params.context = context;
            } else {
                throw new IllegalArgumentException("Context must be Activity");
            }
        }

        private SimpleDialog create() {
            SimpleDialog dialog = new SimpleDialog();
            params.apply(dialog.controller);
            // The listeners are kept on the dialog itself rather than in the controller options.
            dialog.childViewListener = childViewListener;
            dialog.dismissListener = dismissListener;
            return dialog;
        }

        private void removePreDialog() {
            if (removePrevious) {
                FragmentManager fragmentManager = params.fragmentManager;
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Uses the same tag that show() adds under, so only a fragment added with this tag
                // is removed. This removal is committed in its own transaction before the new add.
                Fragment preDialog = fragmentManager.findFragmentByTag("BYdialogTag");
                if (preDialog != null) {
                    ft.remove(preDialog);
                }
                ft.commitAllowingStateLoss();
            }
        }

        private void setDefaultOption() {
            // Only reached when no layout and no view were set, so the default layout always
            // applies in that case.
            params.layoutRes = LayoutRes2.defaultDialog;
            if (params.margin == 0) {
                // Unset height becomes 85% of the shorter screen side and unset width 60%. For a
                // shorter side of 1080 that gives 918 and 648 after truncation.
                int shorter = (int) (DeviceUtils.getShorterSide(params.context) * 0.85f);
                params.margin = shorter;
            }
            if (params.width == 0) {
                params.width = (int) (DeviceUtils.getShorterSide(params.context) * 0.6f);
            }
            // The default layout needs a background drawable, so show() fails with
            // IllegalArgumentException when none has been set.
            if (params.backgroundDrawable == null) {
                throw new IllegalArgumentException("\u8bf7\u8c03\u7528setTopBgDrawable\u65b9\u6cd5\u8bbe\u7f6e\u9876\u90e8\u80cc\u666f\u56fe");
            }
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setAnimRes(int animRes) {
            params.animStyle = animRes;
            return this;
        }

        public Builder setChildViewListener(CustomDialog.OnBuildChildViewListener childViewListener) {
            this.childViewListener = childViewListener;
            return this;
        }

        /**
         * 背景模糊
         */
        public Builder setNeedBlurBackground(boolean needBlurBackground) {
            params.fullScreen = needBlurBackground;
            return this;
        }

        /**
         * 点击周围是否消失
         */
        public Builder setCancelableOutside(boolean cancelableOutside) {
            params.dismissible = cancelableOutside;
            return this;
        }

        public Builder setLayoutRes(int layoutRes) {
            params.layoutRes = layoutRes;
            return this;
        }

        public Builder setDialogView(View dialogView) {
            params.view = dialogView;
            return this;
        }

        public Builder setGravity(int gravity) {
            params.gravity = gravity;
            return this;
        }

        public Builder setDialogPadLandscapeWidth(int dialogPadLandscapeWidth) {
            params.height = dialogPadLandscapeWidth;
            return this;
        }

        public Builder setDismissListener(CustomDialog.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setDialogWidth(int margin) {
            // Sets the width in pixels as given, while setDialogWidthRatio derives it from the
            // screen instead.
            params.width = margin;
            return this;
        }

        public Builder setDialogWidthRatio(float widthScale) {
            // The ratio scales the shorter screen side and is truncated. For example, 0.5 with a
            // shorter side of 721 gives 360.
            params.width = (int) (DeviceUtils.getShorterSide(params.context) * widthScale);

            return this;
        }

        public Builder setDialogHeightRatio(float heightScale) {
            // Writes the margin field, which getDialogHeight returns as the dialog height.
            params.margin = (int) (DeviceUtils.getShorterSide(params.context) * heightScale);
            return this;
        }

        public Builder setDialogHeight(int height) {
            params.margin = height;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            params.dimAmount = dimAmount;
            return this;
        }

        @Override
        public SimpleDialog show() {
            // A positive layout resource or a set view skips all defaults, including the
            // background drawable check.
            if (params.layoutRes <= 0 && params.view == null) {
                setDefaultOption();
            }
            SimpleDialog dialog = create();
            if (params.context == null) {
                return dialog;
            }
            if (params.context instanceof Activity) {
                Activity activity = (Activity) params.context;
                // A finishing or destroyed activity gets back a built dialog that is never added.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return dialog;
                }
            }
            // Removal happens before the add, so two dialogs from this builder are not shown at
            // once under the tag.
            removePreDialog();
            dialog.showAllowingLoss(params.fragmentManager, "BYdialogTag");
            return dialog;
        }
    }

    /**
     * Marks the dialog as shown through reflection and adds it, allowing state loss.
     */
    public void showAllowingLoss(FragmentManager manager, String tag) {
        try {
            // Sets DialogFragment's private dismissed and shown-by-me flags, which its own show()
            // sets, because this path adds the fragment by hand. Any reflection failure is ignored
            // and the add still happens.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);

            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (Exception e) {
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // Commits even after the activity has saved its state, where a plain commit() would throw
        // IllegalStateException.
        transaction.commitAllowingStateLoss();
    }
}
