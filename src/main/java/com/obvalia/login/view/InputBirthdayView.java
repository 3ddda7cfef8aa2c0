/*
 * An InputView whose value is a birthday picked from a date dialog instead of typed.
 * onFinishInflate seeds birthTime with the current time, shows a date icon, blocks keyboard input
 * and opens the picker whenever the field gains focus. A picked date replaces birthTime and is
 * written into the field as formatted text.
 */
package com.obvalia.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.app.BaseActivity;
import com.obvalia.login.LoginColorIds;
import com.obvalia.login.LoginDrawableIds;

import app.util.DateTimeUtils;

import java.util.Date;

import datepicker.DatePickDialog;
import datepicker.OnDatePickListener;

public class InputBirthdayView extends InputView implements OnDatePickListener {

    /**
     * Milliseconds since the epoch; until a date is picked it holds the inflation time, which
     * getBirthTimeMills then returns.
     */
    private long birthTime;
    public InputBirthdayView(Context context) {
        super(context);
    }

    public InputBirthdayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputBirthdayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        birthTime = System.currentTimeMillis();
        imgRight.setVisibility(VISIBLE);
        imgRight.setImageResource(LoginDrawableIds.birthdayIcon);
        // TYPE_NULL keeps the soft keyboard from appearing for this field.
        etInput.setInputType(InputType.TYPE_NULL);

        etInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });
    }

    // Children never get touches; the date is only picked through the dialog.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public long getBirthTimeMills() {
        return birthTime;
    }

    public void showDatePicker() {
        Activity activity = ActivityUtil.getActivity(this);
        // Opens nothing unless the host is a BaseActivity; the dialog starts at the current
        // birthTime and caps dates at now, so a future date cannot be chosen.
        if (activity instanceof BaseActivity) {
            new DatePickDialog.Builder(((BaseActivity)activity).getSupportFragmentManager(),  "YY-MM-DD")
                    .setListener(this)
                    .setCurrentDate(new Date(birthTime))
                    .setMaxDate(new Date())
                    .setThemeColor(getResources().getColor(LoginColorIds.datePickerColor))
                    .build().show();
        }
    }

    /**
     * Cancelling keeps the previous birthTime and field text.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onDatePicked(Date date, String s) {
        birthTime = date.getTime();
        etInput.setText(DateTimeUtils.formatDate(birthTime, "-"));
    }
}
