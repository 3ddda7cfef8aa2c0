/*
 * Sends group chat messages. It builds the JSON body for one outgoing message and posts it to the
 * group chat endpoint, leaving all other chat behaviour to Chat.
 */
package cn.weldalor.im.chat.group;

import android.content.Context;

import androidx.collection.LongSparseArray;

import app.work.scheduling.SchedulerBase;

import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.ChatType;

import com.obvalia.image.UserInfo;
import com.obvalia.network.HttpTask;

import app.notify.NetworkTaskSender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChat extends Chat {
    /**
     * Fixes the chat type to kGroupChat; the second constructor lets a caller choose another type.
     */
    public GroupChat(Context context, long dialogId, SchedulerBase scheduler, boolean unread) {
        this(context, dialogId, ChatType.kGroupChat, scheduler, unread);
    }

    public GroupChat(Context context, long dialogId, ChatType chatType, SchedulerBase scheduler, boolean unread) {
        super(context, dialogId, chatType, scheduler, unread);
    }

    /**
     * Returns the task from postTask to the caller. If a JSONException occurs, it is printed and
     * the body filled so far is still posted.
     */
    @Override
    protected HttpTask createSendMessageTask(ChatMessage message, HttpTask.Listener listener) {
        JSONObject data = new JSONObject();
        try {
            data.put("dialogid", message.chatId());
            data.put("localid", message.getLocalId());
            data.put("mtype", message.getMessageType().value());
            data.put("content", message.getContent());
            // The message's sortOrder field is sent under the "scene" key.
            data.put("scene", message.sortOrder);
            LongSparseArray longSparseArray = message.getAtUsers();
            // The "at" key is added only when someone is mentioned; two mentions give a
            // two-element array of user JSON.
            if (longSparseArray.size() > 0) {
                JSONArray atUsers = new JSONArray();
                for (int i = 0; i < longSparseArray.size(); i++) {
                    // Each value is cast to UserInfo, so the sparse array must hold only UserInfo
                    // entries.
                    atUsers.put(((UserInfo) (longSparseArray.valueAt(i))).toJson());
                }
                data.put("at", atUsers);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetworkTaskSender.instance().postTask("/im/group/chat", data, listener);
    }
}
