/*
 * Reusable HttpTask listener for comment deletion that passes a finished task's result to an
 * optional OnDeleteCommentListener. It calls the success callback when _succ is set, and otherwise
 * the failure callback with the result's error message. A null listener drops the outcome.
 */
package com.obvalia.daltenix.detail.controller;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

class CommentDeleteListener implements HttpTask.Listener {

    final CommentOperation.OnDeleteCommentListener onDeleteComment;

    CommentDeleteListener(CommentOperation.OnDeleteCommentListener onDeleteComment) {
        this.onDeleteComment = onDeleteComment;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;

        if (result._succ) {
            if (onDeleteComment != null) {
                onDeleteComment.onDeleteSuccess();
            }

        } else if (onDeleteComment != null) {
            onDeleteComment.onDeleteFailed(result.errMsg());
        }
    }
}
