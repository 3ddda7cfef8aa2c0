/*
 * Verification-code input built on InputView, whose right-hand text serves as the send button.
 * While a countdown runs, a task reposts itself on that text view every 500 ms. On each tick
 * refreshCountDown relabels the button with the seconds left and blocks clicks until the 60-second
 * window ends. Detaching removes the pending task.
 */
package com.obvalia.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obvalia.login.LoginColorIds;
import com.obvalia.login.LoginResourceIds;

/**
 * 账号密码输入框,带发送验证码
 */
public class TextVerifyCodeView extends InputView {
    public TextVerifyCodeView(Context context) {
        super(context);
    }

    public TextVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextVerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Epoch milliseconds from which the 60-second countdown is measured.
     */
    private long startTime;
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            if (refreshCountDown()) {
                // Reposts only while refreshCountDown reports time left, so the loop ends by
                // itself once the label is restored.
                textRight.postDelayed(countDownTask, 500);
            }
        }
    };

    /**
     * 发送验证码后显示倒计时
     *
     * @return 返回时候继续计时
     */
    private boolean refreshCountDown() {
        // Whole seconds left, truncated: 12.7 s elapsed gives 60 - 12 = 48, shown as the send text
        // plus (48). At 60 s or more the result is zero or negative and the button is enabled
        // again.
        long countDown = 60 - ((System.currentTimeMillis() - startTime) / 1000);
        String originText = getResources().getString(LoginResourceIds.sendVerifyCode);
        if (countDown <= 0) {
            textRight.setClickable(true);
            textRight.setTextColor(getResources().getColor(LoginColorIds.sendCodeEnabledText));
            textRight.setText(originText);
            return false;
        } else {
            textRight.setClickable(false);
            textRight.setTextColor(getResources().getColor(LoginColorIds.sendCodeDisabledText));
            textRight.setText(originText + "(" + countDown + ")");
            return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any queued tick so the runnable stops updating the view once it leaves the window.
        textRight.removeCallbacks(countDownTask);
    }

    public void setOnSendClickListener(View.OnClickListener onClickListener) {
        textRight.setOnClickListener(onClickListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InputViewConfig config = new InputViewConfig();
        config.hint = getResources().getString(LoginResourceIds.verifyCodeHint);
        config.showRight = true;
        setInputViewConfig(config);
    }
}
