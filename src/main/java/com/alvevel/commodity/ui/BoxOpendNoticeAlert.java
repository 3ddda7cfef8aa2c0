/*
 * A notice overlay built from XML: once inflation finishes it finds its image and text children
 * and loads two fixed drawables into the images through the app's image loader. Any touch that
 * reaches it removes it from its parent, and the event goes no further.
 */
package com.alvevel.commodity.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvevel.business.app.AppHolder;

import res.Drawables;
import res.Ids;

public class BoxOpendNoticeAlert extends LinearLayout {

    private ImageView topImage;
    private ImageView bottomImage;
    private TextView messageText;
    private TextView subtitleText;


    public BoxOpendNoticeAlert(Context context) {
        super(context);
    }

    public BoxOpendNoticeAlert(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxOpendNoticeAlert(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BoxOpendNoticeAlert(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Does nothing when already detached; otherwise the parent is cast to ViewGroup.
     */
    private void removeFromParent() {
        ViewGroup p = (ViewGroup) getParent();
        if (p != null) {
            p.removeView(this);
        }
    }

    private void loadImages() {
        AppHolder.getInstance().getImageLoader().displayResource(Drawables.notice_top_image, topImage);
        AppHolder.getInstance().getImageLoader().displayResource(Drawables.notice_bottom_image, bottomImage);
    }

    private void setData(String message) {
        messageText.setText(message);
    }

    /**
     * Children can be looked up only once inflation has finished, and the images load right after.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topImage = findViewById(Ids.img_notice_top);
        bottomImage = findViewById(Ids.img_notice_bottom);
        messageText = findViewById(Ids.tv_notice_message);
        subtitleText = findViewById(Ids.tv_notice_subtitle);
        loadImages();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        removeFromParent();
        return true;
    }
}
