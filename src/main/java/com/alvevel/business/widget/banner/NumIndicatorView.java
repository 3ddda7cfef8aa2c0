/*
 * Shows the current page as "n/total" text inflated from a layout resource, and hides it when
 * there is at most one page. The banner passes a zero-based index, which is shown one-based.
 */
package com.alvevel.business.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import carousel.BannerIndicator;

import java.util.Locale;

/**
 * <pre>
 *     desc   : 数字指示器
 * </pre>
 */
public class NumIndicatorView extends FrameLayout implements BannerIndicator {
    private TextView indicatorText;
    /**
     * Stays -1 until the first onPositionChanged call.
     */
    private int position = -1;
    private int pageCount;

    public NumIndicatorView(@NonNull Context context) {
        this(context, null);
    }

    public NumIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NumIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(getContext(), LayoutIds.numIndicator, this);
        indicatorText = findViewById(ViewIds.numIndicatorText);
        // Hidden until onPositionChanged reports more than one page.
        indicatorText.setVisibility(GONE);
    }

    @Override
    public void onPositionChanged(int position, int count) {
        this.position = position;
        this.pageCount = count;
        // The zero-based position becomes one-based text, e.g. (2, 5) shows "3/5"; Locale.CHINA
        // fixes the formatting locale regardless of the device setting.
        indicatorText.setText(String.format(Locale.CHINA, "%s/%s", position + 1, count));
        if (count <= 1) {
            indicatorText.setVisibility(GONE);
        } else {
            indicatorText.setVisibility(VISIBLE);
        }
    }

    public int getPosition() {
        return position;
    }

}
