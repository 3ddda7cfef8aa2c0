/*
 * Binds one purchased book into a list row and opens that book's detail route when the row is
 * tapped. bindItemView fills the row from the nullable bookInfo and registers this cell as the
 * click listener, so onClick is reached only after a bind.
 */
package com.obvalia.daltenix.playlist.ui;

import android.app.Activity;
import android.view.View;

import com.alvevel.business.recycler.ItemBinder;
import com.obvalia.daltenix.playlist.model.MyPurchaseBookResponse;

import cn.cydevex.ui.ActivityUtil;
import router.Router;

import org.jetbrains.annotations.Nullable;

public final class MyPurchaseBookCell extends ItemBinder<MyPurchaseBookItemView> implements View.OnClickListener {
    @Nullable
    private final MyPurchaseBookResponse.BookInfo bookInfo;

    public MyPurchaseBookCell(@Nullable MyPurchaseBookResponse.BookInfo bookInfo) {
        super(MyPurchaseBookItemView.class);
        this.bookInfo = bookInfo;
    }

    @Override
    public void bindItemView(@Nullable MyPurchaseBookItemView itemView, int i, int i1) {
        // The binder may pass a null view; nothing is bound and no listener is set then.
        if (itemView == null) {
            return;
        }
        // The chain falls back to null for a missing book or cover, so the row gets no image URL.
        itemView.setImageUrl(this.bookInfo == null ? null : bookInfo.cover == null ? null : bookInfo.cover.tiny);
        itemView.setTitle(this.bookInfo == null ? null : bookInfo.title);
        itemView.setLevel(this.bookInfo == null ? 0 : this.bookInfo.level);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(@Nullable View view) {
        Activity activity = ActivityUtil.getActivity(view == null ? null : view.getContext());
        if (activity != null) {
            // Builds the route from id and VIP flag, e.g. bookId 42 and isVip true give
            // "/daltenix/detail/42?isVip=true"; a null bookInfo formats both as "null".
            Router.getInstance().open(activity, String.format("/daltenix/detail/%d?isVip=%s",
                    this.bookInfo == null ? null : this.bookInfo.bookId,
                    this.bookInfo == null ? null : this.bookInfo.isVip));
        }
    }
}
