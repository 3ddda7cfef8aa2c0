/*
 * Receives the result of a comment deletion. A failure shows the server message as a toast, and a
 * success hands the comment stored in the CommentDeleteListener back to that listener's activity.
 */
package com.obvalia.daltenix.detail.ui;

import com.obvalia.daltenix.detail.controller.CommentOperation;
import com.obvalia.utils.toast.ToastUtil;

class DeleteCallback implements CommentOperation.OnDeleteCommentListener {
    final CommentDeleteListener listener;

    DeleteCallback(CommentDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDeleteFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onDeleteSuccess() {
        listener.activity.onCommentDeleted(listener.comment);
    }
}
