package com.obvalia.utils.dialog.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.DeviceUtils;

/**
 * The dialog's background image, its picture clipped to rounded corners (12dp).
 */
public class BYCornerImageView extends AppCompatImageView {

    public BYCornerImageView(Context context) {
        this(context, null);
    }

    public BYCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int radius = DeviceUtils.dpToPx(12, context);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
