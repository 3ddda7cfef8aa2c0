/*
 * Shows a bottom dialog with title, send-code, confirm and cancel actions for the verify-code
 * screen. onCreateView inflates and wires the views. onActivityCreated then reads the arguments to
 * set the send button's enabled state, schedule its re-enable after a delay, and pick one of two
 * text sets. Send and confirm call back into the host InputVerifyCodeActivity and then close the
 * dialog, while cancel only closes it. onDetach removes the pending re-enable so it does not run
 * after the fragment leaves its activity.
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvalia.login.InputVerifyCodeActivity;
import com.obvalia.login.LoginDrawableIds;
import com.obvalia.login.LoginExtraResourceIds;
import com.obvalia.login.LoginLayoutIds;
import com.obvalia.login.LoginResourceIds;
import com.obvalia.login.LoginViewIds;

import java.lang.reflect.Field;

public class VerifyCodeDialogFragment extends DialogFragment {
    private TextView titleView;
    private TextView sendCodeView;
    private TextView confirmView;
    /**
     * Comes from the "register_type" argument. Values 1 and 2 select text sets, and any other
     * value keeps the layout's own text.
     */
    private int registerType;
    /**
     * Created in initView, posted on sendCodeView in onActivityCreated, and removed in onDetach.
     */
    private Runnable enableSendCodeRunnable;
    private TextView cancelView;

    private void findView(View view) {
        titleView = view.findViewById(LoginViewIds.verifyCodeTitle);
        sendCodeView = view.findViewById(LoginViewIds.verifyCodeSend);
        confirmView = view.findViewById(LoginViewIds.verifyCodeConfirm);
        cancelView = view.findViewById(LoginViewIds.verifyCodeCancel);
    }

    private void initView() {
        // Send and confirm require the host to be an InputVerifyCodeActivity, since getActivity()
        // is cast to it.
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InputVerifyCodeActivity) getActivity()).sendVerifyCode(0L, "");
                dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InputVerifyCodeActivity) getActivity()).finishWithResult();
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Re-enables the send button. It is only created here, so initView has to run before
        // onActivityCreated posts it.
        enableSendCodeRunnable = new Runnable() {
            @Override
            public void run() {
                sendCodeView.setEnabled(true);
            }
        };
    }

    protected void initData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Depends on onCreateView having already run findView and initView, since both
        // sendCodeView and the runnable are used here.
        Bundle bundle = getArguments();
        if (null != bundle) {
            registerType = bundle.getInt("register_type");

            sendCodeView.setEnabled(bundle.getBoolean("key_send_code_enabled", true));
            // Seconds until the send button is re-enabled, converted to milliseconds, so 60 gives
            // a 60000 ms delay. With the default 0, a button passed in as disabled is enabled
            // again almost at once.
            int sendCodeSec = bundle.getInt("key_send_code_sec", 0);
            if (enableSendCodeRunnable != null) {
                sendCodeView.postDelayed(enableSendCodeRunnable, sendCodeSec * 1000);
            }
        }
        // registerType stays 0 when no arguments were given, so neither branch runs.
        if (registerType == 1) {
            titleView.setText(getResources().getString(LoginResourceIds.verifyCodeTitleTypeOne));
            sendCodeView.setText(getResources().getString(LoginResourceIds.verifyCodeSendTypeOne));
            confirmView.setText(getResources().getString(LoginResourceIds.verifyCodeConfirmTypeOne));
        } else if (registerType == 2) {
            titleView.setText(getResources().getString(LoginResourceIds.verifyCodeTitleTypeTwo));
            sendCodeView.setText(getResources().getString(LoginResourceIds.verifyCodeSendTypeTwo));
            confirmView.setText(getResources().getString(LoginResourceIds.verifyCodeConfirmTypeTwo));
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Dims the background to 0.7 and lets a touch outside close the dialog. The key listener
        // returns false so keys keep their default handling.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setDimAmount(0.7f);
            dialog.setCanceledOnTouchOutside(true);

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    return false;
                }
            });
        }

        View contentView = inflater.inflate(LoginLayoutIds.verifyCodeDialog, container, false);
        findView(contentView);
        initView();
        initData();

        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Both are null if the view was never created, hence the checks.
        if (null != sendCodeView && null != enableSendCodeRunnable) {
            sendCodeView.removeCallbacks(enableSendCodeRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Height wraps the content, so this sheet is only as tall as its views, unlike the
        // full-height zone dialog.
        Window window = getDialog().getWindow();
        if (null != window) {
            window.setBackgroundDrawable(getResources().getDrawable(LoginDrawableIds.dialogBackground));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.windowAnimations = LoginExtraResourceIds.bottomDialogAnimation;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(layoutParams);
        }
    }

    /**
     * Marks the fragment as shown through the private DialogFragment flags and ignores a failed
     * lookup. It then commits with state loss allowed, so it can be added after the host has saved
     * its state.
     */
    public void showAllowingLoss(FragmentManager manager, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (Exception e) {
            // 反射失败了也没办法，继续吧
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
