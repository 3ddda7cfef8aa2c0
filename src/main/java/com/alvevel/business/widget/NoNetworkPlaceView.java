/*
 * Full-size no-network placeholder that inflates its own layout with an image, a tip, a sub-tip
 * and a reconnect text. It exposes setters for the image, each text and the reconnect click. The
 * one- and two-argument constructors chain to the three-argument one, which inflates the layout
 * and shows the default no-network icon before any setter can run.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import com.alvevel.business.app.AppHolder;

/**
 * 没有网络，提供一个重新连接的按钮接口
 */
public class NoNetworkPlaceView extends ConstraintLayout {

    private ImageView imgNoNetwork;
    private TextView textTip ;
    private TextView textSubTip ;
    private TextView textReconnect ;
    
    /**
     * Created on first use by getmLayoutInflater and then reused.
     */
    private LayoutInflater inflater;

    public NoNetworkPlaceView(Context context) {
        this(context, null);
    }

    private LayoutInflater getmLayoutInflater() {
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(getContext());
        }
        return this.inflater;
    }

    private void initView(Context context) {
        // Requests MATCH_PARENT both ways; a parent that adds the view with its own params
        // overrides these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The inflated children are attached to this view, so the findViewById calls below resolve
        // them.
        getmLayoutInflater().inflate(LayoutIds.viewNoNetwork, this, true) ;
        imgNoNetwork = findViewById(ViewIds.imgNoNetwork) ;
        textTip = findViewById(ViewIds.textTip) ;
        textSubTip = findViewById(ViewIds.textSubTip) ;
        textReconnect = findViewById(ViewIds.textReconnect) ;
        setImageResource(DrawableIds.iconNoNetwork);
    }

    public void setImageResource(@DrawableRes int resId) {
        // The image goes through the app's image loader rather than being set directly.
        AppHolder.getInstance().getImageLoader().displayResource(resId, imgNoNetwork);
    }

    /**
     * Null leaves the current text unchanged; the tip and sub-tip setters follow the same rule.
     */
    public void setReConnectText(String str) {
        if(str == null) {
            return ;
        }
        textReconnect.setText(str);
    }

    /**
     * Only the reconnect text responds to the listener; the placeholder itself has no click
     * handler.
     */
    public void setReconnectClickListener(final OnClickListener listener) {
        textReconnect.setOnClickListener(listener);
    }

    public void setSubTipText(String str) {
        if(str == null) {
            return ;
        }
        textSubTip.setText(str);
    }

    public void setTipText(String str) {
        if(str == null) {
            return ;
        }
        textTip.setText(str);
    }

    public NoNetworkPlaceView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0) ;
    }

    public NoNetworkPlaceView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle) ;
        initView(context);
    }
}
