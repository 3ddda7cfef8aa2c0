package scheduling;

import cn.weldalor.im.chat.ChatMessage;

import java.util.List;

/**
 * Hears changes to the messages of one chat (Chat.registerMsgUpdateListener).
 */
public interface MessageUpdateListener {
    void onMessageAdded(ChatMessage message);

    void onMessagesAdded(List<ChatMessage> messages);

    void onMessageDeleted(ChatMessage message);

    void onMessagesDeleted(List<ChatMessage> messages);

    void onAllMessagesDeleted();
}
