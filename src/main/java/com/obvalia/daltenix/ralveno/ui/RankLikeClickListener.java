/*
 * Toggles a product's like on the ranking list: each click checks the product's current liked flag
 * and asks DalteNixProductLikeManager to unlike or like it, passing a callback that updates the
 * row's like button.
 */
package com.obvalia.daltenix.ralveno.ui;

import android.view.View;

import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.base.model.DalteNixProductLikeManager;

class RankLikeClickListener implements View.OnClickListener {
    final DalteNixProduct val$product;
    final EnrollRankAdapter.RankViewHolder val$holder;

    RankLikeClickListener(EnrollRankAdapter enrollRankAdapter, DalteNixProduct val, EnrollRankAdapter.RankViewHolder rankViewHolder) {
        this.val$product = val;
        this.val$holder = rankViewHolder;
    }

    @Override
    public void onClick(View v) {
        if (this.val$product.isLiked()) {
            DalteNixProductLikeManager.getInstance().unLike(this.val$product, new UnLikeCallback(this));
        } else {
            DalteNixProductLikeManager.getInstance().like(this.val$product, new LikeCallback(this));
        }
    }
}
