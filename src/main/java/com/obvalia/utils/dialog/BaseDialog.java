package com.obvalia.utils.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.DeviceUtils;

/**
 * A dialog fragment whose content is a given view or a layout resource, sized, placed and dimmed
 * by what the subclass answers. The window is sized in onStart and again on a configuration
 * change.
 */
public abstract class BaseDialog extends CustomDialogFragment implements CustomDialog {

    private View baseView;

    /**
     * Layout inflated as the content when getDialogView gives no view.
     */
    protected abstract int getLayoutRes();

    protected abstract View getDialogView();

    /**
     * Window width in px; 0 or less wraps the content.
     */
    protected abstract int getDialogWidth();

    /**
     * Window width on a tablet in landscape; 0 or less uses getDialogWidth.
     */
    protected int getDialogPadLandscapeWidth() {
        return 0;
    }

    /**
     * Window height in px; 0 or less wraps the content.
     */
    protected int getDialogHeight() {
        return 0;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Window animation style; 0 keeps the default.
     */
    protected int getAnimRes() {
        return 0;
    }

    /**
     * Whether the content behind is blurred as well as dimmed.
     */
    protected boolean needBlurBackGround() {
        return false;
    }

    /**
     * Whether a touch outside the dialog closes it.
     */
    protected boolean isCancelableOutside() {
        return true;
    }

    public float getDimAmount() {
        return 0.5f;
    }

    protected abstract void onConfigurationChange(Configuration configuration);

    public View getBaseView() {
        return baseView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getDialogView();
        if (view == null) {
            view = inflater.inflate(getLayoutRes(), container, false);
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        baseView = view;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(isCancelable());
        dialog.setCanceledOnTouchOutside(isCancelableOutside());
        applyWindowAttributes(dialog.getWindow());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getDialog() != null) {
            applyWindowAttributes(getDialog().getWindow());
        }
        onConfigurationChange(newConfig);
    }

    private void applyWindowAttributes(Window window) {
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        int width = getDialogWidth();
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape && DeviceUtils.isTablet(getContext()) && getDialogPadLandscapeWidth() > 0) {
            width = getDialogPadLandscapeWidth();
        }
        int height = getDialogHeight();
        params.width = width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = getGravity();
        params.dimAmount = getDimAmount();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        if (needBlurBackGround()) {
            params.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        }
        if (getAnimRes() != 0) {
            params.windowAnimations = getAnimRes();
        }
        window.setAttributes(params);
    }

    /**
     * What SimpleDialog.Builder and the other builders of this package share: they show the dialog
     * they built.
     */
    public abstract static class BaseBuilder {
        public abstract BaseDialog show();
    }
}
