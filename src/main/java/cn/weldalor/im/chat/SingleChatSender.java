/*
 * Sends a single-chat message by posting its target, local id, type, content and scene to
 * "/im/sinchat" through NetworkTaskSender. It returns the task so the Chat base class can run it
 * with the listener.
 */
package cn.weldalor.im.chat;

import android.content.Context;

import app.notify.NetworkTaskSender;
import app.work.scheduling.SchedulerBase;

import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发单人通信消息任务
 */
public class SingleChatSender extends Chat {

    public SingleChatSender(Context context, long chatId, SchedulerBase scheduler, boolean isGroupOrder) {
        super(context, chatId, ChatType.kSingleChat, scheduler, isGroupOrder);
    }

    @Override
    protected HttpTask createSendMessageTask(ChatMessage message, HttpTask.Listener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("touser", message.chatId());
            params.put("localid", message.getLocalId());
            params.put("mtype", message.getMessageType().value());
            params.put("content", message.getContent());
            // The scene field carries the message's sortOrder. If a put throws, the error is
            // printed and the partly filled params are still posted.
            params.put("scene", message.sortOrder);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return NetworkTaskSender.instance().postTask(
                "/im/sinchat", params, listener);
    }
}
