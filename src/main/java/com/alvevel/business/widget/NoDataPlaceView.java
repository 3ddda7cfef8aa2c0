/*
 * Full-size empty-state placeholder that inflates its own layout with an image, a message and a
 * reload text. Callers can change the image, both texts and the reload click handler. Every
 * constructor ends in the three-argument one, which inflates the layout and shows the default
 * no-data icon, so the child views exist before any setter runs.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import com.alvevel.business.app.AppHolder;

public class NoDataPlaceView extends ConstraintLayout {
    private LayoutInflater mLayoutInflater;
    private ImageView imgNoData;
    private TextView textNoData;
    private TextView textReload;

    public NoDataPlaceView(Context context) {
        this(context, null);
    }

    /**
     * Creates the inflater from the view's context on first use and reuses it.
     */
    private LayoutInflater getmLayoutInflater() {
        if(mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(getContext());
        }
        return mLayoutInflater;
    }

    private void initView(Context context) {
        // Requests MATCH_PARENT in both directions; a parent that adds the view with its own
        // params replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // attachToRoot true adds the inflated views as children of this view, so the lookups below
        // find them.
        getmLayoutInflater().inflate(LayoutIds.viewNoData, this, true) ;
        imgNoData = findViewById(ViewIds.imgNoData) ;
        textNoData = findViewById(ViewIds.textNoData) ;
        textReload = findViewById(ViewIds.textReload) ;
        setNoDataImageResource(DrawableIds.iconNoData);
    }

    public void setNoDataImageResource(@DrawableRes int resId) {
        // The image is set through the app's image loader, not directly on the ImageView.
        AppHolder.getInstance().getImageLoader().displayResource(resId, imgNoData);
    }

    /**
     * Null is ignored and the current text stays; an empty string still clears it.
     */
    public void setNodataText(String str) {
        if(str == null) {
            return ;
        }
        textNoData.setText(str);
    }

    /**
     * Only the reload text gets the handler; passing null removes it.
     */
    public void setOnReloadListener(final View.OnClickListener reloadListener) {
        textReload.setOnClickListener(reloadListener);
    }

    /**
     * Null leaves the current reload text unchanged.
     */
    public void setReloadText(String str) {
        if(str == null) {
            return ;
        }
        textReload.setText(str);
    }

    public NoDataPlaceView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0) ;
    }

    public NoDataPlaceView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle) ;
        initView(context);
    }
}
