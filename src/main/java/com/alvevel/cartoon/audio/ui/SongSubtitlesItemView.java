/*
 * A list row that shows one subtitle line and switches its text between two colors to mark the
 * selected line. Every constructor inflates the row layout into this view, looks up the text view
 * and resolves both colors once, after which setItemSelected and setText only touch that text
 * view.
 */
package com.alvevel.cartoon.audio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.AutoHideController;
import app.util.IdRes;
import app.util.LayoutRes2;
public class SongSubtitlesItemView extends RelativeLayout {

    private TextView textView;

    private int selectedColor;
    private int normalColor;

    public SongSubtitlesItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public SongSubtitlesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public SongSubtitlesItemView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the inflated layout as children, so findViewById below
        // can reach the text view.
        inflater.inflate(LayoutRes2.songSubtitlesItem, this);

        textView = findViewById(IdRes.subtitleText);

        selectedColor = getResources().getColor(AutoHideController.textSelected);
        normalColor = getResources().getColor(AutoHideController.textNormal);
    }

    public void setItemSelected(boolean selected) {
        textView.setTextColor(selected ? selectedColor : normalColor);
    }

    public void setText(String text) {
        textView.setText(text);
    }

}
