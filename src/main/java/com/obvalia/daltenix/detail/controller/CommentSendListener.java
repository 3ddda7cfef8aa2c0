package com.obvalia.daltenix.detail.controller;

import androidx.collection.LongSparseArray;

import cn.weldalor.im.comment.Comment;

import com.obvalia.image.UserInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Unlike the inline listener in sendComment, this reads "ext", "users" and "ent" without has()
 * checks and keys users in a LongSparseArray.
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
            JSONArray array = extJson.optJSONArray("users");

            for (int i = 0; i < array.length(); i++) {
                UserInfo userInfo = new UserInfo().parse(array.optJSONObject(i));
                userInfoHashMap.put(userInfo.id(), userInfo);
            }

            JSONObject entJson = task.m_result._data.optJSONObject("ent");
            Comment comment = new Comment().parseJson(entJson.optJSONObject("info"));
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
