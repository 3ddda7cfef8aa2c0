/*
 * Bottom-anchored dialog, offered when a verification code has not arrived, that lets the user
 * resend it, switch to the other contact method or cancel. Its host must be an
 * InputVerifyCodeActivity, because the resend and switch actions cast getActivity() and call it
 * before dismissing. onCreateView inflates the layout and binds views and listeners.
 * onActivityCreated then picks SMS or email texts from the "register_type" argument, and onStart
 * sizes and positions the window.
 */
package com.obvalia.login.selectzone;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvalia.login.InputVerifyCodeActivity;
import com.obvalia.login.LoginDrawableIds;
import com.obvalia.login.LoginLayoutIds;
import com.obvalia.login.LoginStringIds;
import com.obvalia.login.LoginStyleIds;
import com.obvalia.login.LoginViewIds;

import java.lang.reflect.Field;

public class NotReceiveSmsDialog extends DialogFragment {
    private TextView titleView;
    private TextView resendSmsView;
    private TextView usePhoneOrEmailView;
    private TextView cancelView;
    /**
     * Read from the "register_type" argument: 1 selects SMS wording and 2 selects email wording.
     * Any other value, including the default 0 when no arguments are set, keeps the layout's own
     * texts.
     */
    private int registerType;

    private void bindClickListeners() {
        resendSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputVerifyCodeActivity) getActivity()).resendCode();
                dismiss();
            }
        });

        usePhoneOrEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputVerifyCodeActivity) getActivity()).finishWithResult();
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initViews(View v) {
        titleView = v.findViewById(LoginViewIds.title);
        resendSmsView = v.findViewById(LoginViewIds.resend_sms);
        usePhoneOrEmailView = v.findViewById(LoginViewIds.use_phone_or_email);
        cancelView = v.findViewById(LoginViewIds.cancel);
    }

    /**
     * Sets DialogFragment's private mDismissed and mShownByMe flags by reflection, as the
     * library's own show does. It then commits with commitAllowingStateLoss, so showing the dialog
     * after the activity has saved its state does not throw. If those fields cannot be reached,
     * the error is ignored and the transaction is still committed.
     */
    public void show(FragmentManager fm, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (Exception e) {

        }

        FragmentTransaction t = fm.beginTransaction();
        t.add(this, tag);
        t.commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            registerType = bundle.getInt("register_type");
        }

        // titleView is already bound here, because onCreateView runs before onActivityCreated.
        if (registerType == 1) {
            titleView.setText(getResources().getString(LoginStringIds.sms_tips));
            resendSmsView.setText(getResources().getString(LoginStringIds.resend_sms));
            usePhoneOrEmailView.setText(getResources().getString(LoginStringIds.use_email));
        } else if (registerType == 2) {
            titleView.setText(getResources().getString(LoginStringIds.email_tips));
            resendSmsView.setText(getResources().getString(LoginStringIds.resend_email));
            usePhoneOrEmailView.setText(getResources().getString(LoginStringIds.use_phone));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The no-title feature has to be requested before the dialog's content is set, which
            // is why it is done here before the view is returned.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setDimAmount(0.7f);
            dialog.setCanceledOnTouchOutside(true);

            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning false leaves every key unconsumed, so back still cancels the
                    // dialog.
                    return false;
                }
            });
        }
        View v = inflater.inflate(LoginLayoutIds.not_receive_sms_dialog_layout, container, false);
        initViews(v);
        bindClickListeners();
        // onInitLayout is an empty hook that runs after views and listeners are ready, so
        // subclasses can extend the setup.
        onInitLayout();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Window attributes are applied in onStart, once the dialog's window is in place: full
        // width, content height, anchored to the bottom, with the BookListDialog animations.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(getResources().getDrawable(LoginDrawableIds.fragment_dialog_background));
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = LoginStyleIds.BookListDialog;
            params.gravity = Gravity.BOTTOM;
            params.width = width;
            params.height = height;
            window.setAttributes(params);
        }
    }

    protected void onInitLayout() {
    }


}
