/*
 * A FrameLayout overlay for an exchange prompt. After inflation it caches its icon, close, title
 * and message child views, and it swallows every touch so taps never fall through to views beneath
 * it. BG_RES exposes the alert's view id for lookups from outside.
 */
package com.alvevel.commodity.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import res.Ids;

public class ExchangePromptAlert extends FrameLayout {

    private ImageView iconImage;
    private ImageView closeImage;
    private TextView titleText;
    private TextView messageText;

    /**
     * Equal to the alert's own view id, so callers can find it with findViewById.
     */
    public static final int BG_RES = Ids.exchangePromptAlert;

    public ExchangePromptAlert(@NonNull Context context) {
        super(context);
    }

    public ExchangePromptAlert(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExchangePromptAlert(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21 onward.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExchangePromptAlert(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each field is null if the inflated layout lacks the matching id.
        iconImage = findViewById(Ids.imgIcon);
        closeImage = findViewById(Ids.imgClose);
        titleText = findViewById(Ids.tvTitle);
        messageText = findViewById(Ids.tvMessage);
    }

    // Consumes all touches so they don't reach views underneath.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
