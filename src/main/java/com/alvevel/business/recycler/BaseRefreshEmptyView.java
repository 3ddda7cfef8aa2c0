/*
 * View shown when a refreshable list has no content. It inflates the shared hint layout into
 * itself and exposes the layout's image, text and button through getters and setters. Every
 * constructor funnels into the four-argument one, which calls the RelativeLayout constructor
 * introduced in API 21.
 */
package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ids.LayoutIds;
import app.ids.ViewIds;

public class BaseRefreshEmptyView extends RelativeLayout {
    private ImageView hintImageView;
    private TextView hintTextView;
    private TextView btnTextView;

    public BaseRefreshEmptyView(Context context) {
        this(context, null);
    }

    public BaseRefreshEmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRefreshEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseRefreshEmptyView(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // inflate attaches the layout's views as children of this view, so the findViewById calls
        // below search those children.
        inflate(context, LayoutIds.refreshHint, this);

        hintImageView = findViewById(ViewIds.hintImage);
        hintTextView = findViewById(ViewIds.hintText);
        btnTextView = findViewById(ViewIds.hintButton);
    }

    public TextView getBtnTv() {
        return btnTextView;
    }

    public ImageView getHintImg() {
        return hintImageView;
    }

    public TextView getHintTv() {
        return hintTextView;
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        // The listener goes on the button text view, not on the whole view.
        this.btnTextView.setOnClickListener(listener);
    }

    public void setBtnShow(boolean show) {
        // GONE rather than INVISIBLE, so a hidden button takes no layout space.
        btnTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The int overloads take resource ids; the String overloads further down set literal text.
     */
    public void setBtnText(int resID) {
        btnTextView.setText(resID);
    }

    public void setHintImgResource(int resID) {
        hintImageView.setImageResource(resID);
    }

    public void setHintText(int resID) {
        hintTextView.setText(resID);
    }

    public void setBtnText(String text) {
        btnTextView.setText(text);
    }

    public void setHintText(String text) {
        hintTextView.setText(text);
    }
}
