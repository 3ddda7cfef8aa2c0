/*
 * Password variant of InputView. Once inflated, it replaces its configuration with a left label
 * and a hint read from string resources, then switches the field into password mode.
 */
package com.obvalia.login.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvalia.login.LoginResourceIds;

/**
 * 账号密码输入框,密码输入框样式
 */
public class PasswordInputView extends InputView {
    public PasswordInputView(Context context) {
        super(context);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        InputViewConfig config = new InputViewConfig();
        config.showLeft = true;
        config.leftText = getResources().getString(LoginResourceIds.passwordLabel);
        config.hint = getResources().getString(LoginResourceIds.passwordHint);
        // Only showLeft, leftText and hint are set here; every other config field keeps the
        // default a new InputViewConfig gives it.
        setInputViewConfig(config);
        setPasswordMode();
    }
}
