/*
 * Handles the choice made in a comment's action sheet. On item 1 it records an analytics event if
 * the comment belongs to another user, then asks the activity to delete it, passing a
 * DeleteCallback that holds this listener so the result can reach the same activity and comment.
 */
package com.obvalia.daltenix.detail.ui;

import cn.cydevex.ui.widget.XCEditSheet;
import cn.weldalor.im.comment.Comment;

import com.alvevel.business.app.AppHolder;
import com.obvalia.data.UMAnalyticsHelper;

class CommentDeleteListener implements XCEditSheet.ItemClickListener {
    final Comment comment;
    final ProductDetailActivity activity;

    CommentDeleteListener(ProductDetailActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onItemClick(int i) {
        if (1 == i) {
            if (comment.getUid() != AppHolder.getInstance().getAccount().getUserId()) {
                UMAnalyticsHelper.reportEvent(activity, "Detail_Page", "删除他人评论");
            }
            activity.deleteComment(activity.commentType, activity.getTargetId(), comment.getCid(), new DeleteCallback(this));
        }
    }
}
