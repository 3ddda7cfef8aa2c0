/*
 * Static helpers that post comment add and delete requests for a comment type and business id,
 * then report the server's reply through the two listener interfaces. Each call builds a JSON body
 * and sends it with ServerHelper.post. The anonymous HttpTask.Listener then turns the result into
 * a success or failure callback. Listeners are optional: passing null still sends the request but
 * drops the outcome.
 */
package com.obvalia.daltenix.detail.controller;

import android.text.TextUtils;

import cn.weldalor.im.comment.Comment;

import com.alvevel.business.server.ServerHelper;
import com.obvalia.image.UserInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommentOperation {

    /**
     * Receives the comment built from the server reply on success, or the server's error message
     * on failure.
     */
    public interface OnSendCommentListener {
        void onSendSuccess(Comment comment);
        void onSendFailed(String msg);
    }

    public interface OnDeleteCommentListener {
        void onDeleteFailed(String msg);
        void onDeleteSuccess();
    }

    public static void sendComment(int commentType, long bussId, Comment replyUser, String audio, int audioLen, String text, final OnSendCommentListener onSendComment) {
        JSONObject jsonObjectR = new JSONObject();
        try {
            jsonObjectR.put("commenttype", commentType);
            jsonObjectR.put("bussid", bussId);

            // replied carries the uid of the comment being answered, or 0 for a top-level comment.
            if (replyUser != null) {
                jsonObjectR.put("replied", replyUser.getUid());
            } else {
                jsonObjectR.put("replied", 0);
            }

            // Audio takes precedence: with a non-empty audio value only audio and audiolen are
            // sent and text is ignored. Otherwise text is sent trimmed, with null turned into an
            // empty string.
            if (TextUtils.isEmpty(audio)) {
                if (null == text) {
                    text = "";
                }
                jsonObjectR.put("text", text.trim());
            } else {
                jsonObjectR.put("audio", audio);
                jsonObjectR.put("audiolen", audioLen);
            }
        } catch (JSONException ignored) {}

        ServerHelper.post("/ugc/generalcomment/comment/add", jsonObjectR, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;

                if (result._succ) {
                    HashMap<Long, UserInfo> userInfoHashMap = new HashMap<>();
                    // Success is reported only when both ext and ent are present; a successful
                    // reply lacking either calls neither callback.
                    if (task.m_result._data.has("ext")){
                        JSONObject extJson = task.m_result._data.optJSONObject("ext");
                        JSONArray array = extJson.optJSONArray("users");

                        for (int i = 0; array != null && i < array.length(); i++) {
                            UserInfo userInfo = new UserInfo().parse(array.optJSONObject(i));
                            userInfoHashMap.put(userInfo.id(), userInfo);
                        }

                        if (task.m_result._data.has("ent")) {
                            JSONObject entJson = task.m_result._data.optJSONObject("ent");
                            Comment comment = new Comment().parseJson(entJson.optJSONObject("info"));

                            // Sender and replied user come from the users listed in ext; a uid not
                            // in that list leaves the field null.
                            comment.setSender(userInfoHashMap.get(comment.getUid()));
                            comment.setRepliedUser(userInfoHashMap.get(comment.getReplied()));

                            if (onSendComment != null) {
                                onSendComment.onSendSuccess(comment);
                            }
                        }

                    }

                } else if (onSendComment != null) {
                    onSendComment.onSendFailed(result.errMsg());
                }
            }
        });
    }

    /**
     * Asks the server to delete comment cid under the given type and business id. Only success or
     * failure is used; no reply body is read.
     */
    public static void deleteComment(int commentType, long bussId, long cid, final OnDeleteCommentListener onDeleteComment) {
        JSONObject jsonObjectR = new JSONObject();
        try {
            jsonObjectR.put("commenttype", commentType);
            jsonObjectR.put("bussid", bussId);
            jsonObjectR.put("cid", cid);
        } catch (JSONException ignored) {}

        ServerHelper.post("/ugc/generalcomment/comment/delete", jsonObjectR, new HttpTask.Listener() {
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
        });
    }

}
