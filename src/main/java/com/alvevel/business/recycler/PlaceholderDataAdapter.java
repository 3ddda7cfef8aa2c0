package com.alvevel.business.recycler;

import androidx.annotation.DrawableRes;

/**
 * Blank spacer item of a {@link BaseRecyclerAdapter} list: a {@link RefreshPlaceholderView} of a
 * fixed size and background, spanning the given number of grid columns.
 */
public class PlaceholderDataAdapter extends RecyclerDataAdapter<RefreshPlaceholderView> {
    private final int width;
    private final int height;

    @DrawableRes
    private final int backgroundRes;

    public PlaceholderDataAdapter(int width, int height, @DrawableRes int backgroundRes, int span) {
        super(RefreshPlaceholderView.class, span);
        this.width = width;
        this.height = height;
        this.backgroundRes = backgroundRes;
    }

    @Override
    public void bindItemHolder(RefreshPlaceholderView view, int position, int itemCount) {
        view.setSize(width, height);
        // 0 means no background: any background left from a previous item is cleared.
        view.setBg(backgroundRes);
    }
}
