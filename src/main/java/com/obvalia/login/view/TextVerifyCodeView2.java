/*
 * Second verification-code field on InputView, whose right-hand text acts as a padded 12 dp send
 * button. Its countdown runnable reposts every 500 ms while refreshCountDown returns true,
 * swapping the background drawable and showing the seconds left as a number followed by s.
 * getCountDownTv exposes that text view to callers, and detaching cancels the pending tick.
 */
package com.obvalia.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obvalia.login.LoginColorIds;
import com.obvalia.login.LoginDrawableIds;
import com.obvalia.login.LoginResourceIds;

import cn.cydevex.util.DeviceUtils;

import app.util.DoubleTapListener;

/**
 * 账号密码输入框,带发送验证码
 */
public class TextVerifyCodeView2 extends InputView {

    /**
     * Stored by whichever constructor ran; onFinishInflate needs it for the dp-to-pixel
     * conversion.
     */
    private Context context;

    public TextVerifyCodeView2(Context context) {
        super(context);
        this.context=context;
    }

    public TextVerifyCodeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public TextVerifyCodeView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    private long startTime;
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            if (refreshCountDown()) {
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
        // Same 60-second window measured from startTime: 7.9 s elapsed leaves 53, rendered as 53s.
        long countDown = 60 - ((System.currentTimeMillis() - startTime) / 1000);
        String originText = getResources().getString(LoginResourceIds.sendVerifyCode);
        if (countDown <= 0) {
            textRight.setClickable(true);
            textRight.setBackgroundResource(LoginDrawableIds.sendCodeBackground);
            // Both branches use the countDownText color, so only the background and clickability
            // tell the ready state from the counting state.
            textRight.setTextColor(getResources().getColor(LoginColorIds.countDownText));
            textRight.setText(originText);
            return false;
        } else {
            textRight.setClickable(false);
            textRight.setBackgroundResource(LoginDrawableIds.countDownBackground);
            textRight.setTextColor(getResources().getColor(LoginColorIds.countDownText));
            textRight.setText(countDown + "s");
            return true;
        }
    }

    public TextView getCountDownTv() {
        return textRight;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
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
        // Horizontal 15 dp and vertical 5 dp padding, converted to pixels for the device density
        // and applied symmetrically.
        int paddingLeres= DeviceUtils.dpToPx(15.0F, context);
        int paddingVerres= DeviceUtils.dpToPx(5.0F, context);
        textRight.setPadding(paddingLeres,paddingVerres,paddingLeres,paddingVerres);
        textRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        // The code field is made focusable, including in touch mode, and asks for focus as soon as
        // inflation finishes.
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        etInput.requestFocus();
        etInput.setBackground(null);
        DoubleTapListener.create().attachTo(textRight);
    }
}
