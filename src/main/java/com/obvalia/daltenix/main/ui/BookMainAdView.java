/*
 * Rounded ad image card. It inflates its layout into itself, rounds all four corners of the image
 * by 12dp, and setUrl passes the address to the app image loader to display. Every constructor
 * calls initView, so the image view is found and rounded before setUrl can be called.
 */
package com.obvalia.daltenix.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.widget.CornerImageView;

public class BookMainAdView extends RelativeLayout {

    private CornerImageView adImage;
    public BookMainAdView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BookMainAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookMainAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(ResourceIdsSeven.view_book_main_ad, this, true);
        adImage = findViewById(ResourceIdsNine.iv_ad);
        int radio = DeviceUtils.dpToPx(12.0F, getContext());
        adImage.setCornerRadii(radio, radio, radio, radio);
    }

    public void setUrl(String url) {
        AppHolder.getInstance().getImageLoader().displayImage(url, adImage);
    }
}
