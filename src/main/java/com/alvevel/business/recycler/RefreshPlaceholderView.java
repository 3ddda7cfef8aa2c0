/*
 * RelativeLayout that inflates a placeholder layout into itself and exposes the inner placeholder
 * view's size and background for RefreshPlaceholderItem to set. Every constructor chains into the
 * four-argument one, which does the inflation.
 */
package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import app.ids.LayoutIds;
import res.ResourceIds;
public class RefreshPlaceholderView extends RelativeLayout {
    private View placeholderView;

    public RefreshPlaceholderView(Context context) {
        this(context, null);
    }

    public RefreshPlaceholderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshPlaceholderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RefreshPlaceholderView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflate(context, LayoutIds.pbb_recyclerview_placeholder, this);

        placeholderView = findViewById(ResourceIds.v_placeholder);
    }

    public void setSize(int width, int height){
        // LayoutParams resolves to RelativeLayout.LayoutParams here, so the cast assumes the
        // placeholder's parent is a RelativeLayout.
        LayoutParams layoutParams = (LayoutParams) placeholderView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // Setting the params back, rather than only mutating them, requests a new layout.
        placeholderView.setLayoutParams(layoutParams);
    }

    public void setBg(@DrawableRes int res) {
        placeholderView.setBackgroundResource(res);
    }
}
