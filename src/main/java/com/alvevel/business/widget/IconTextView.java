/*
 * Compound view pairing an icon with a text. The constructor inflates its own layout into this
 * ConstraintLayout and keeps references to both children, and the setters forward to them.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ids.LayoutIds;
import app.ids.ViewIds;

public class IconTextView extends ConstraintLayout {

    private ImageView iconView;
    private TextView textView;

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attached directly to this view, so the layout's children become this view's children and
        // can be found by id just below.
        inflater.inflate(LayoutIds.iconTextView, this, true);

        iconView = findViewById(ViewIds.iconImage);
        textView = findViewById(ViewIds.iconText);
    }

    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
        // Also made visible, so an icon hidden in the layout or hidden earlier shows once an image
        // is set.
        iconView.setVisibility(VISIBLE);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
