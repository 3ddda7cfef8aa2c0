/*
 * Binder that applies a stored width, height and optional background to a RefreshPlaceholderView
 * on each bind.
 */
package com.alvevel.business.recycler;

import androidx.annotation.DrawableRes;

public class RefreshPlaceholderItem extends ItemBinder<RefreshPlaceholderView>{
    private int width;
    private int height;

    @DrawableRes
    private int backgroundRes;

    public RefreshPlaceholderItem(int width, int height, @DrawableRes int backgroundRes, int viewType){
        super(RefreshPlaceholderView.class, viewType);

        this.width = width;
        this.height = height;

        this.backgroundRes = backgroundRes;
    }

    @Override
    public void bindView(RefreshPlaceholderView view, int position, int itemCount) {
        view.setSize(width, height);
        // A zero resource skips the call, so a recycled view keeps its previous background.
        if (0 != backgroundRes) {
            view.setBg(backgroundRes);
        }
    }
}
