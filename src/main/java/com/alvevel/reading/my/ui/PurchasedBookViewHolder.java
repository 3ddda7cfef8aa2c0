/*
 * Holds one purchased-book row's cover image and level text. Both views are looked up once, when
 * the holder is created, and the adapter reaches them through the two getters on every bind.
 */
package com.alvevel.reading.my.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.business.widget.WidthFillImageView;

import app.ids.ViewIds;
import org.jetbrains.annotations.NotNull;

final class PurchasedBookViewHolder extends RecyclerView.ViewHolder {
    @NotNull
    private final WidthFillImageView coverView;
    @NotNull
    private final TextView levelView;

    public PurchasedBookViewHolder(@NotNull View view) {
        super(view);
        // The item layout must contain these two ids with these view types. Otherwise the casts
        // fail when the holder is created.
        this.coverView = (WidthFillImageView) view.findViewById(ViewIds.ivBook);
        this.levelView = (TextView) view.findViewById(ViewIds.tvDifficult);
    }

    @NotNull
    public final WidthFillImageView getCover() {
        return this.coverView;
    }

    @NotNull
    public final TextView getLevelView() {
        return this.levelView;
    }
}
