package com.obvalia.daltenix.detail.controller;

import androidx.collection.LongSparseArray;

import cn.weldalor.im.comment.Comment;

import com.obvalia.image.UserInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Unlike the inline listener in sendComment, this keys users in a LongSparseArray and reports
 * success even when "ext", "users" or "ent" is missing.
 */
class CommentSendListener implements HttpTask.Listener {

    final CommentOperation.OnSendCommentListener onSendComment;

    CommentSendListener(CommentOperation.OnSendCommentListener onSendComment) {
        this.onSendComment = onSendComment;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;

        if (result._succ) {
            LongSparseArray<UserInfo> userInfoHashMap = new LongSparseArray<>();

            JSONObject extJson = task.m_result._data.optJSONObject("ext");
            JSONArray array = extJson != null ? extJson.optJSONArray("users") : null;

            for (int i = 0; array != null && i < array.length(); i++) {
                UserInfo userInfo = new UserInfo().parse(array.optJSONObject(i));
                userInfoHashMap.put(userInfo.id(), userInfo);
            }

            JSONObject entJson = task.m_result._data.optJSONObject("ent");
            // parseJson returns null without "info", so the new comment is kept and stays empty.
            Comment comment = new Comment();
            comment.parseJson(entJson != null ? entJson.optJSONObject("info") : null);
            // Users are keyed by id, so a uid or replied id absent from "users" yields a null
            // sender or replied user.
            comment.setSender(userInfoHashMap.get(comment.getUid()));
            comment.setRepliedUser(userInfoHashMap.get(comment.getReplied()));

            if (onSendComment != null) {
                onSendComment.onSendSuccess(comment);
            }

        } else if (onSendComment != null) {
            onSendComment.onSendFailed(result.errMsg());
        }
    }
}
