/*
 * Handles the outcome of an unlike started by RankLikeClickListener: on success it animates the
 * row's button to not liked and shows the product's like count as then reported.
 */
package com.obvalia.daltenix.ralveno.ui;

import com.obvalia.daltenix.base.model.DalteNixProductLikeManager;

class UnLikeCallback implements DalteNixProductLikeManager.OnRequestCallBack {
    final RankLikeClickListener owner;

    UnLikeCallback(RankLikeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.val$holder.likeButton.setLikedWithAnim(false);
        owner.val$holder.likeButton.setText(Long.toString(owner.val$product.getLikeCount()));
    }

    @Override
    public void onFailed(String reason) {

    }
}
